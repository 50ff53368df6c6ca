package com.melnotec.util.j2ee;

import com.melnotec.util.security.SecurityContext;

import java.util.ArrayList;
import java.util.EmptyStackException;

/**
 * Keeps per-thread stacks of implicit contexts and primary key objects.
 */
public class ContextManager {

   /**
    * Each thread sees its own context stack, which is created on that thread's first use.
    */
   private ThreadLocal contextLocal = null;

   /**
    * Object that holds the stack of primary keys
    */
   private ThreadLocal pkObjectLocal = null;

   /**
    * The single instance is built in the static initializer, so getContextManager never returns
    * null.
    */
   private static ContextManager contextMgr = null;

   static {
      contextMgr = new ContextManager();
   }

   private ContextManager() {
      contextLocal = new ThreadLocal();
   }

   public static ContextManager getContextManager() {
      return contextMgr;
   }

   private SingleThreadedStack getContextStack() {
       SingleThreadedStack threadStack = (SingleThreadedStack) contextLocal.get();
       if (null == threadStack) {
         threadStack = new SingleThreadedStack();
         contextLocal.set(threadStack);
       }
       return threadStack;
   }

   public ImplicitContext getCurrentContext() {

      SingleThreadedStack threadStack = getContextStack();
      //Return context from top of the stack
      if (!threadStack.empty()) {
         // On an empty stack a fresh ImplicitContext is pushed, so even a read grows the stack and
         // the result is never null.
         return (ImplicitContext)threadStack.peek(); 
      }

      //Create and push a context
      ImplicitContext context = new ImplicitContext();
      pushImplicitContext(context);
      return context;
   }

   public SecurityContext getSecurityContext() {
      /* This will always have a valid ImplicitContext object */
      return getCurrentContext().getSecurityContext();
   }

   public void setSecurityContext(SecurityContext securityContext) {
         /* This will always have a valid ImplicitContext object */
         getCurrentContext().setSecurityContext(securityContext);
   }

   /**
    * Create a new implicit context object and push it on the stack.
    * The new context gets the current security context.
    */
   public ImplicitContext pushImplicitContext(String transactionContext, String protocolEncap, String endPointId) {
      // getSecurityContext may itself push a default context on an empty stack, so this call can
      // leave two entries.
      return pushImplicitContext(transactionContext, protocolEncap,
                                     endPointId, getSecurityContext());
   }
   public ImplicitContext pushImplicitContext(String transactionContext, String protocolEncap, String endPointId, SecurityContext securityContext) {
      ImplicitContext context = new ImplicitContext(transactionContext, protocolEncap, endPointId, securityContext);
      pushImplicitContext(context);
      return context;
   }

   /**
    * Push the implicit context object into the local stack.
    */
   public void pushImplicitContext(ImplicitContext context) {
      SingleThreadedStack threadStack = getContextStack();
      threadStack.push(context);
   }

   /**
    * Remove the current implicit context object from the stack,
    * carrying its security context over to the context below.
    */
   public void popImplicitContext() {

      // Read before the pop so the popped context's security context carries over to the new top.
      // On an empty stack this read pushes a context first, so popping never throws. Popping the
      // last entry leaves a fresh context holding the same non-null security context.
      SecurityContext secContext = getSecurityContext();
      SingleThreadedStack threadStack = getContextStack();
      threadStack.pop();
      if (secContext != null) {
      	setSecurityContext(secContext);
      }
   }

   public void clearICStack(){
      SingleThreadedStack threadStack = getContextStack();
      threadStack.clear();
   }

   private SingleThreadedStack getPKObjectStack() {
     SingleThreadedStack pkStack = (SingleThreadedStack)pkObjectLocal.get();
     if (null == pkStack) {
        pkStack = new SingleThreadedStack();
        pkObjectLocal.set(pkStack);
     }
     return pkStack;
   }

   /**
    * Until the first pushPKObject the ThreadLocal does not exist: get returns null, and pop and
    * clear do nothing.
    */
   public Object getPKObject(){
      if(pkObjectLocal == null || pkObjectLocal.get() == null)
	      return null;
      // Throws EmptyStackException once every pushed key has been popped or cleared.
      return getPKObjectStack().peek();
   }

   public void pushPKObject(Object pkObject){
      synchronized (this) {
         if(pkObjectLocal == null)
            pkObjectLocal = new ThreadLocal();
      }
      getPKObjectStack().push(pkObject);
   }

   public void popPKObject(){
      if(pkObjectLocal != null)
	      getPKObjectStack().pop();
   }

   public void clearPKObjectStack(){
      if(pkObjectLocal != null)
         getPKObjectStack().clear();
   }

   /**
    * Unsynchronized because each instance is reached only through a ThreadLocal. pointer always
    * equals size minus 1.
    */
   private static class SingleThreadedStack {
     private ArrayList delegate = null;
     int pointer = -1;
	 SingleThreadedStack() {
     delegate = new ArrayList(5);
     }

     public void push(Object value) {
       // pointer tracks the last index, so adding at ++pointer appends.
       delegate.add(++pointer, value);
     }

     public Object pop() {
       checkLength();
       return delegate.remove(pointer--);
     }

     public Object peek() {
       checkLength();
       return delegate.get(pointer);
     }

     public boolean empty() {
       return pointer < 0;
     }

     public void clear() {
       // The pointer is reset together with the list so that empty and checkLength stay correct.
       pointer = -1;
       delegate.clear();
     }

     private void checkLength() {
        if (pointer < 0) {
          throw new EmptyStackException();
        }
     }
   }
}
