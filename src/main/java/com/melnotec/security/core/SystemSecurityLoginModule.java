/*
 * Authenticates a name and password against the users of an XML file and, on commit, adds the user
 * and group principals to the subject. JAAS drives it in order: initialize, then login, which
 * reads the file and checks the password, then commit or abort. Between login and commit the user
 * name and groups are held in fields, and logout removes exactly the principals that commit added.
 */
package com.melnotec.security.core;

import com.melnotec.security.util.GroupImpl;
import com.melnotec.security.util.User;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.misc.Encryptor;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.w3c.dom.Element;

/**
 * Login module of a realm whose users are kept in an XML file of the node
 * (by default system-security.xml): &lt;users&gt;&lt;user&gt;&lt;name/&gt;&lt;password/&gt;
 * &lt;group/&gt;...&lt;/user&gt;&lt;/users&gt;. Passwords are stored encrypted with the
 * user name as key. On commit the subject gets the user by name, its groups
 * (group@__realm) and the everybody group.
 * <p>
 * Options: "realm" (set by the security service) and "users-file" (relative
 * names are looked up in the node's config directory).
 */
public class SystemSecurityLoginModule implements LoginModule {

	public static final String USERS_FILE = "users-file";

	public static final String REALM = "realm";

	private Subject subject;

	private CallbackHandler callbackHandler;

	private Map options;

	private String realmName;

	private String userName;

	private List groups;

	private List principals = new ArrayList();

	private boolean succeeded;

	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
		this.subject = subject;
		this.callbackHandler = callbackHandler;
		this.options = options;
		// The realm comes from the option that the security service adds to each module's options;
		// it labels the GroupImpl principals made in commit.
		this.realmName = (String) options.get(REALM);
	}

	public boolean login() throws LoginException {
		NameCallback nameCb = new NameCallback("User Name #");
		PasswordCallback pwdCb = new PasswordCallback("Password #", false);
		try {
			// Both callbacks go through one handle call, and any failure of the handler becomes a
			// LoginException.
			callbackHandler.handle(new Callback[] { nameCb, pwdCb });
		} catch (Exception e) {
			throw new LoginException(e.toString());
		}
		String name = nameCb.getName();
		String password = pwdCb.getPassword() == null ? null : new String(pwdCb.getPassword());
		// The callback's copy of the password is wiped once a String has been taken from it.
		pwdCb.clearPassword();
		if (name == null || password == null) {
			throw new FailedLoginException("User name and password are required");
		}

		// The file is read again on every login, so edits to it apply to the next login without a
		// restart.
		Element user = findUser(name);
		if (user == null) {
			throw new FailedLoginException("Unknown user [" + name + "] in realm [" + realmName + "]");
		}
		String stored = XMLUtil.getTextFor(user, "password");
		String expected;
		try {
			// The stored password is decrypted with the user name as key and then compared with
			// the one entered; a stored value that cannot be decrypted gives a LoginException
			// rather than a FailedLoginException.
			expected = Encryptor.decrypt(name, stored);
		} catch (Exception e) {
			throw new LoginException("Could not read the password of user [" + name + "] : " + e);
		}
		if (!password.equals(expected)) {
			throw new FailedLoginException("Wrong password for user [" + name + "]");
		}
		userName = name;
		groups = new ArrayList();
		// The group names are the texts of the user's group children, in document order.
		for (Iterator it = XMLUtil.getVectorOfImmediateChildNodes(user, "group").iterator(); it.hasNext();) {
			groups.add(XMLUtil.getTextFor((Element) it.next(), "group"));
		}
		// Only a login that passed every check sets this flag, which commit and abort test.
		succeeded = true;
		return true;
	}

	private Element findUser(String name) throws LoginException {
		String fileName = (String) options.get(USERS_FILE);
		// Without the option the default file name applies; a relative name, the default included,
		// is resolved against the kernel's config directory.
		if (fileName == null) {
			fileName = "system-security.xml";
		}
		File file = new File(fileName);
		if (!file.isAbsolute()) {
			file = new File(ServerKernelImpl.getDefaultKernel().getConfigDir(), fileName);
		}
		XmlDocument doc;
		try {
			doc = J2eeXMLDocumentGenerator.getXMLDocument(file, false);
		} catch (Exception e) {
			throw new LoginException("Could not read users from [" + file + "] : " + e);
		}
		Element users = XMLUtil.getFirstNodeUnder(doc.getDocumentElement(), "users");
		// A file without a users element returns null, just like an unknown user, so login reports
		// it as an unknown user.
		if (users == null) {
			return null;
		}
		return XMLUtil.getFirstContainerNode(users, "user", "name", name);
	}

	public boolean commit() throws LoginException {
		// After a failed login, commit adds nothing and returns false, so this module takes no
		// part in the subject.
		if (!succeeded) {
			return false;
		}
		principals.add(new User(userName));
		for (Iterator it = groups.iterator(); it.hasNext();) {
			principals.add(new GroupImpl(realmName, (String) it.next()));
		}
		// Every authenticated user also gets the realm's everybody group, so a permission granted
		// to everybody applies to all users of the realm.
		principals.add(new GroupImpl(realmName, "everybody"));
		subject.getPrincipals().addAll(principals);
		return true;
	}

	public boolean abort() throws LoginException {
		// Abort after a successful login clears the saved state through logout; an abort after
		// commit also takes the added principals away again.
		if (!succeeded) {
			return false;
		}
		logout();
		return true;
	}

	public boolean logout() throws LoginException {
		// Only the principals this module added are removed; the list is then cleared, so a second
		// logout removes nothing more.
		subject.getPrincipals().removeAll(principals);
		principals.clear();
		succeeded = false;
		userName = null;
		groups = null;
		return true;
	}
}
