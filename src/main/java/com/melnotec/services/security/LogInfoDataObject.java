package com.melnotec.services.security;

import com.melnotec.util.logger.LogRecord;

import java.io.Serializable;

/**
 * A simple class with get methods.
 */

public class LogInfoDataObject implements LogRecord, Serializable
{
        /**
         * All fields are set once in the constructor; there are no setters.
         */
        private String realmName = null;
        private String action = null;
        private String userName = null;
        /**
         * Kept as the caller's string; nothing here parses or checks its format.
         */
        private String date = null;
	private String ipAddress = null;
	private String desc = null;
        private String appName;

	/**
	* Constructor of the class
	* param realmName
	* param action is the action - like create realm, delete realms etc.
	* param userName - Admin or authenticated user name
	* param date -  Date on which the request sent
	* param ipAddress of client
	* param appName
	* param desc - short description of what action is performed(e.g. Users 'sampleuser' deleted)
	*
    */

        public LogInfoDataObject(String realmName, String action, String userName, String date, String ipAddress, String appName, String desc) {
               // Argument order puts appName before desc, unlike the field declarations. Callers
               // must follow the constructor order.
               this.realmName = realmName;
	       this.action = action;
	       this.userName = userName;
	       this.date = date;
	       this.ipAddress = ipAddress;
               this.appName = appName;
               this.desc = desc;
        }

    /**
     *  getRealmName returns the realm name.
     *
     */

        public String getRealmName() {
                return realmName;
        }

    /**
     *  getAction returns the action which was done( add/delete, etc).
     *
     */

        public String getAction() {
                return action;
        }

    /**
     *  getUser returns the user id.
     *
     */

        public String getUser() {
                // Returns the userName argument, under the accessor name getUser.
                return userName;
        }

    /**
     *  getDate returns the date.
     *
     */

        public String getDate() {
                return date;
        }

    /**
     *  getIpAddress returns the ip address of the client.
     *
     */

	public String getIpAddress() {
		return ipAddress;
	}
        /**
        * getAppName returns the application name.
        *
        */

      public String getAppName() {
              return appName;
      }

      public String getDescription() {
	      return desc;
      }

		/**
     *  toString method returns the value of accounting record as a string
     *
     */
        public String toString() {
		// One line per record, ending in a newline. Null fields print as "null".
		StringBuffer buf = new StringBuffer();
		buf.append("RealmName = ").append(realmName)
                   .append(", Action = ").append(action)
                   .append(", UserName = ").append(userName)
                   .append(", Date = ").append(date)
                   .append(", IpAddress = ").append(ipAddress)
		     .append(", AppName = ").append(appName)
		     .append(", Desc = ").append(desc)
		     .append("\n");
                return buf.toString();
        }
}
