/*
 * Collects login contexts pushed by callers; when run as a thread, it logs out each one still
 * held, most recently pushed first, ignoring any failure.
 */
package com.melnotec.naming.client;

import java.util.Stack;

import javax.security.auth.login.LoginContext;

class LoginCtxCleanupThread extends Thread{
	
	private Stack stack = new Stack();

	void push(LoginContext context){
		stack.push(context);
	}
	
	void remove(LoginContext context){
		stack.remove(context);
	}

	public void run() {
		while(!stack.isEmpty()){
			LoginContext context = (LoginContext)stack.pop();
			try{
				context.logout();
			} catch (Exception e) {//Some invalid login contexts can be present
			}
		}
	}

}
