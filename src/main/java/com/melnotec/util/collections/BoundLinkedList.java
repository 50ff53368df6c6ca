package com.melnotec.util.collections;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * List whose adds fire BoundaryEvents to listeners as its size nears or reaches maxSize. A maxSize
 * of -1 means unbounded, and then no events fire.
 */
public class BoundLinkedList extends LinkedList{

	private static final int DEFAULT_MAX_UNACKNOWLEDGED_MESSAGES = -1;
	private static final String EXCEPTION_TEXT = "Maximum size for list reached. Can not add more elements.";

	private int maxSize = DEFAULT_MAX_UNACKNOWLEDGED_MESSAGES;

	private LinkedList listeners = new LinkedList();
	private float alertFactor = 0.9F;
	private int alertSize = -1;
	private NotifierThread notifier;
	
	/**
     * Constructs an empty list.
     */
    public BoundLinkedList() {
    	this(DEFAULT_MAX_UNACKNOWLEDGED_MESSAGES);
    }

	/** Constructs a list containing the elements of the specified
     * collection, in the order they are returned by the collection's
     * iterator.
     *
     * @param c the collection whose elements are to be placed into this list
     */
    public BoundLinkedList(Collection c) {
		this(DEFAULT_MAX_UNACKNOWLEDGED_MESSAGES, c);
    }
    
    /**
     * Constructs an empty list with the specified max listsize.
     * @param maxSize Maximum size till which this List should be filled with elements.
     */
    public BoundLinkedList(int maxSize) {
    	super();
		init(maxSize);
    }
    
    /** Constructs a list containing the elements of the specified
     * collection, in the order they are returned by the collection's
     * iterator.
     *
     * @param c the collection whose elements are to be placed into this list
     * @param maxSize Maximum size till which this List should be filled with elements.
     */
    public BoundLinkedList(int maxSize, Collection c) {
    	super(c);
    	init(maxSize);
    }
    
    /**
     * Every constructor ends here, so each instance starts its own NotifierThread. It runs until
     * stopNotification interrupts it.
     */
    private void init(int maxSize){
		this.maxSize = maxSize;
		// alertSize is alertFactor × maxSize, truncated. For example, 0.9 × 100 gives 90, and with
		// maxSize -1 it is 0.
		refreshAlertSize();
    	notifier = new NotifierThread(this);
    	notifier.start();
    }
    
    public void stopNotification(){
    	notifier.interrupt();
    }

	/**
	 * Both checks use the size before insertion, and both events fire before the insert. The
	 * element is added even when maxSize is already reached.
	 */
	public synchronized void add(int index, Object element) {
		if (maxSize != DEFAULT_MAX_UNACKNOWLEDGED_MESSAGES){
			if (size() >= maxSize){
				redAlert();
			}

			if (size() >= alertSize){
				alert();
			}
		}

    	super.add(index, element);
	}

	public synchronized boolean add(Object o) {
		// Routes through add(int, Object) so the bound checks apply here too.
		add(super.size(), o);
		return true;
	}
	
	public synchronized boolean addAll(Collection c){
		return addAll(size(), c);
	}

	public synchronized boolean addAll(int index, Collection c) {
		if (maxSize == DEFAULT_MAX_UNACKNOWLEDGED_MESSAGES){
			return super.addAll(index, c);
		}

		int size = c.size();
		// Here the critical check uses '>', so a batch that exactly fills the list to maxSize
		// raises only the alert.
		if (size() + size > maxSize){
			redAlert();
		}

		if ((size() + size) >= alertSize){
			alert();
		}
				
		return super.addAll(index, c);
	}
	
	public synchronized void addLast(Object obj){
		add(obj);
	}		
	
	public synchronized void addFirst(Object obj){
		add(0, obj);
	}
		
	public synchronized void clear() {
		super.clear();
	}
	
	public synchronized Object remove(int index) {
		return super.remove(index);
	}
	
	public synchronized boolean remove(Object o) {
		return super.remove(o);
	}
	
	/**
	 * Checked first so an empty list throws NoSuchElementException, as LinkedList does, rather
	 * than an index error from remove(0).
	 */
	public synchronized Object removeFirst(){
		if (size() == 0){
			throw new NoSuchElementException();
		}

		return remove(0);
	}
		
	public synchronized Object removeLast(){
		if (size() == 0){
			throw new NoSuchElementException();
		}
			
		return remove(size() - 1);	
	}
	
	public synchronized Object[] toArray(){
		return super.toArray();
	}

	public synchronized Object[] toArray(Object[] a) {
		return super.toArray(a);
	}

	public void addListener(ListBoundaryEventListener listener){
		synchronized (listeners) {
			listeners.add(listener);
		}
	}
		
	public void removeListener(ListBoundaryEventListener listener){
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
		
	/**
	 * Returns the live listener list, guarded by its own monitor in addListener and
	 * removeListener.
	 */
	public List getListeners(){
		return listeners;
	}
	
	public void setMaximumSize(int maxSize){
		// Negative values other than -1 are ignored without notice.
		if (maxSize < 0 && maxSize != DEFAULT_MAX_UNACKNOWLEDGED_MESSAGES) return;
		this.maxSize = maxSize;		
		refreshAlertSize();
	}
	
	public int getMaximumSize(){
		return maxSize;
	}
	
	public void setAlertFactor(float alertFactor){
		// Only factors in (0, 1] are accepted; others are ignored.
		if (alertFactor > 1 || alertFactor <= 0) return;
		this.alertFactor = alertFactor; 
		refreshAlertSize();
	}
	
	public float getAlertFactor(){
		return alertFactor;
	}
	
	public int getAlertSize(){
		return alertSize;
	}
		
	private void refreshAlertSize(){
		alertSize = (int)(alertFactor * maxSize);	
	}
	
	private void alert(){
		fireEvent(new BoundaryEvent(BoundLinkedList.this, BoundaryEvent.SEVERITY_ALERT));
	}
	
	private void redAlert(){
		fireEvent(new BoundaryEvent(BoundLinkedList.this, BoundaryEvent.SEVERITY_CRITICAL));
	}
	
	/**
	 * Callers hold this list's monitor, which notifyAll requires. The notifier keeps a single
	 * event, so a newer one replaces any event it has not read yet.
	 */
	private void fireEvent(BoundaryEvent e){
		if (notifier == null) return;
		
		notifier.setBoundaryEvent(e);
		notifier.setListeners(listeners);
		notifyAll();
	}
}
