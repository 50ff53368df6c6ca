package com.melnotec.util.java.impl;

import com.melnotec.util.java.Constants;
import com.melnotec.util.java.JavaProject;
import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.Path;
import com.melnotec.util.java.parser.JavaSourceFile;
import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.util.Cache;
import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.reflect.JavaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * A default Path implementation.
 */
public class PathImpl implements Path {

	/**
	 * Components are searched in array order, so an earlier component hides a type or package of
	 * the same name in a later one.
	 */
	protected PathEntry[] components = null;

	/**
	 * Construct a path by specifying the path components associated with this
	 * path object.
	 */
	public PathImpl(PathEntry[] components) {
		// The array is kept as passed in, so later changes to it by the caller change this path's
		// search order.
		this.components = components;
	}

	/**
	 * Answers whether the java type corresponding to this class name is
	 * available in any of the components of this path.
	 */
	public Entry getEntry(String className) {
		// The first component that has the class wins. The result is null when none has it,
		// including when the array is empty.
		for (int count = 0; count < components.length; count++) {
			Entry entry = components[count].getEntry(className);
			if (entry != null) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Simply iterates through its components to return the java type names that
	 * are available at the given package.
	 */
	public String[] getJavaTypeNamesAt(String packageName) {
		// Names are concatenated in component order with no duplicate removal, so a type present
		// in two components is listed twice.
		List allTypeNames = new ArrayList();
		for (int count = 0; count < components.length; count++) {
			allTypeNames.addAll(Arrays.asList(components[count].getJavaTypeNamesAt(packageName)));
		}

		return (String[]) allTypeNames.toArray(new String[allTypeNames.size()]);
	}

	/**
	 * Simply iterates through its components to return the package names that
	 * are available at the given package.
	 */
	public String[] getPackageNamesAt(String packageName) {
		// As with type names, a package present in several components appears once per component.
		List allPackageNames = new ArrayList();
		for (int count = 0; count < components.length; count++) {
			allPackageNames.addAll(Arrays.asList(components[count].getPackageNamesAt(packageName)));
		}
		return (String[]) allPackageNames.toArray(new String[allPackageNames.size()]);
	}

	/* (non-Javadoc)
	 * @see com.melnotec.util.java.Path#getPathEntries()
	 */
	public PathEntry[] getPathEntries() {
		// This is the internal array itself, so writing into it changes the lookup order of this
		// path.
		return components;
	}

    
    /* (non-Javadoc)
     * @see com.melnotec.util.java.Path#getJavaType(com.melnotec.util.java.Path.Entry, com.melnotec.util.java.JavaProject, com.melnotec.util.java.JavaTypeLoader)
     */
    public JavaType getJavaType(Entry entry, JavaProject javaProject, JavaTypeLoader javaTypeLoader) throws JavaTypeLoaderException {
        // Creation is delegated to the path entry that produced the entry, so that entry's caches
        // and type creator apply.
        return entry.getPathEntry().getJavaType(entry, javaProject, javaTypeLoader);
    }    
    
    // Implementation of methods in the PathEntry interface for the convenience
    // of sub classes

    /* (non-Javadoc)
     * @see com.melnotec.util.java.Path#exists(java.lang.String)
     */
    public boolean exists(String qualifiedName) {
        // This uses the same first-match lookup as getEntry.
        return getEntry(qualifiedName) != null;
    }
    
    /* (non-Javadoc)
     * @see com.melnotec.util.java.Path#doesPackageExist(java.lang.String)
     */
    public boolean doesPackageExist(String pkgName) {
        for(int count=0; count < components.length; count++) {
            if (components[count].doesPackageExist(pkgName)) {
                return true;
            }
        }
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.melnotec.util.java.Path#getAllJavaTypeNames(java.util.List)
     */
    public List getAllJavaTypeNames(List list) {
        // Names are appended to the caller's list, which is also the return value, so repeated
        // calls keep accumulating.
        for (int count = 0; count < components.length; count++) {
            components[count].getAllJavaTypeNames(list);
        }
        return list;
    }
    
	/**
	 * A path entry is an abstraction representing some collection of source or
	 * class files. It may or may not be derived from a real file i.e., it may
	 * be synthetic. For our purpose, it can abstract a directory containing
	 * class files, a directory containing java files, a jar containing class
	 * files or some out of date cache, or something else that could help us
	 * locate java types.
	 * 
	 * It should be careful when determining if its previously loaded object is
	 * out of date. Ideally, this should NOT be done for each request.
	 * 
	 * Given a full qualified java type name, this object basically uses a hash
	 * map to determine if an entry for the java name is present. If it is not,
	 * it simply returns null or some indication that we could not create one.
	 * 
	 * If an entry is present, it could try to re-construct an up-to-date entry
	 * and return this object. Failing which, it can return null. It can also
	 * cache the objects created and use DEPENDENCY INFORMATION from previous
	 * correctly constructed instances to make some decisions.
	 * 
	 * For example, it can check if a class file corresponding to some java type
	 * is out of date by asking the java type for its dependencies and checking
	 * if the dependencies are up to date.
	 */
	public static abstract class AbstractPathEntry implements PathEntry {

	    
	    /**
	     * Used to determine if a path entry has changed.
	     * Use <code>addChangeListener</code> to register with the 
	     * path entry.
	     * @see #addChangeListener(ChangeListener)
	     */
	    public interface ChangeListener {
	        
	        /**
	         * Notifies the listener that the path entry has changed.
	         * @param pathEntry the path entry that has changed
	         */
	        public void pathEntryModified(final PathEntry pathEntry);
	    }
	    
		/**
		 * The entries that a path entry maintains.
		 */
		protected Map entries = null;

		/**
		 * The object that is contained. For eg. this could be a <code>File</code>
         * representing the jar or a directory.
		 */
		protected Object container = null;

		/**
		 * What is the type of this PathImpl ? 
		 */
		protected int type;

        
        /**
         * List of <code>ChangeListener</code>s
         */
        private List listenerList = null;
        
        /**
         * Used to create the JavaType objects. Default to a default implementation.
         */
        private JavaTypeCreator typeCreator;


        /**
         * The default type creator.
         */
        public static final JavaTypeCreator DEFAULT_TYPE_CREATOR = new SkeletonJavaTypeCreatorImpl();

        
		/**
		 * Construct a PathImpl that does not complain on errors.
		 */
		public AbstractPathEntry(Object container, int type) {
			// The container must be non-null, because equals and hashCode dereference it.
			this.container = container;
			this.type = type;
		}
        

        /**
         * Set the type creator that this path entry will use to get java types.
         */
        public void setTypeCreator(JavaTypeCreator aTypeCreator) {
            typeCreator = aTypeCreator;
        }
        

        /**
         * Returns the type creator that this path entry will use to get java types.
         * If there was no type being assigned previously, this returns the default 
         * type creator.
         */
        public JavaTypeCreator getTypeCreator() {
           // A null creator means the shared default, so setting null restores the default.
           if (typeCreator == null) {
              return DEFAULT_TYPE_CREATOR;
           }
           return typeCreator;
        }
        
		/**
		 * Return the entries currently associated with this PathEntry. This
         * does NOT updadte itself to reflect the latest view of the container.
         * 
		 * Return null if the path entry does not have any entries. This could
		 * happen due to some problems in construction or failure during a
		 * lazily executed update.
		 */
		protected abstract Map getEntries();

		/**
		 * Update the given entries and return the Map containing entries that
		 * are now associated. Should return null in case of errors.
		 */
		protected abstract Map getUpdatedEntries(Map prevEntries);

		/**
		 * Check if there is a need to update to reflect the current state of
		 * the container.
		 */
		protected abstract boolean needsUpdate();

        
        /**
         * Notifies listeners that the path entry has changed.
         */
        protected void fireChanged() {
            
            // The listener list is created lazily by addChangeListener, so null just means nobody
            // registered.
            if (listenerList == null) {
                return;
            }
            
            // A copy is iterated so that a listener can add or remove listeners during
            // notification without disturbing the loop.
            final List listeners = new ArrayList(listenerList);
            final Iterator listenerIterator = listeners.iterator();
            while (listenerIterator.hasNext()) {
                // Each listener is isolated, so one that throws does not stop the rest from being
                // notified.
                try {
                    final ChangeListener changeListener = (ChangeListener)listenerIterator.next();
                    changeListener.pathEntryModified(this);
                } catch (final Throwable e) {
                    // whoops. we should have better logging.
                    e.printStackTrace(); // we must log this
                }
            }
        }
        
		/**
		 * Check to see if this PathEntry is up to date. If not, update and
		 * assign it to an appropriate internal structure. This method should
		 * not fail ! In case of errors, it should leave the entry out from the
		 * entries table.
		 */
		protected abstract void updateIfNeeded();

        
        /* (non-Javadoc)
         * @see com.melnotec.util.java.Path.PathEntry#exists(java.lang.String)
         */
        public boolean exists(String qualifiedName) {
            updateIfNeeded();
            return getEntry(qualifiedName) != null;
        }
        
		/**
		 * Return the full qualified class path file that may be associated with
		 * this java type.
		 */
		public Entry getEntry(String className) {
			// Subclasses may throttle this check, so a recent change to the container can be
			// missed until the next allowed check.
			updateIfNeeded();
			return _getEntry(className);
		}

		/**
		 * Actual implementation of getEntry
		 */
		protected Entry _getEntry(String className) {
		    // The map holds package and type entries under the same dotted keys. Package entries
		    // are filtered out here. These underscore methods do not refresh, so the entries must
		    // already be loaded.
		    EntryType entry = (EntryType) entries.get(className);
			return entry != null && !entry.isPackage() ? 
		            (Entry) entry : null;
		}

		/**
		 * Return the java type names that may be associated with this package.
		 */
		public String[] getJavaTypeNamesAt(String packageName) {
			updateIfNeeded();
			return _getJavaTypeNamesAt(packageName);
		}

		/**
		 * Actual implementation to return java type names at a package.
		 */
		protected String[] _getJavaTypeNamesAt(String packageName) {
			// This returns simple, unqualified names. An unknown key or a key that names a type
			// gives an empty array.
			EntryType entry = (EntryType) entries.get(packageName);
			if (entry == null || entry.isFile()) {
			    return new String[0];
			} else {
			    List list = entry.getTypes();
			    return (String[]) list.toArray(new String[list.size()]);
			}
		}

		/**
		 * Return the packages associated with the given package.
		 */
		public String[] getPackageNamesAt(String packageName) {
			updateIfNeeded();
			return _getPackageNamesAt(packageName);
		}

		/**
		 * Actual implementation of getPackageNamesAt()
		 */
		protected String[] _getPackageNamesAt(String packageName) {
			// These are simple child package names, for example "b" for the package "a.b".
			EntryType entry = (EntryType) entries.get(packageName);
			if (entry == null || entry.isFile()) {
			    return new String[0];
			} else {
			    List list = entry.getPackages();
			    return (String[]) list.toArray(new String[list.size()]);
			}
		}

		/**
		 * Returns the cached java type for the entry. If the cached type has a
		 * different source id than the entry, it is dropped and created again.
		 */
		public JavaType getJavaType(Entry entry, JavaProject javaProject, JavaTypeLoader javaTypeLoader) throws JavaTypeLoaderException {
			JavaType javaType = null;
			Cache cache = null;
			boolean outdatedSourceEntry = false;
			// Source-built and class-built types live in separate caches, so the two forms of one
			// class name never replace each other.
			if (entry.isSourceEntry()) {
				cache = javaProject.getSourceTypeCache();
			} else {
				cache = javaProject.getJavaTypeCache();
			}

			javaType = (JavaType) cache.get(entry.getClassName());
			// A changed source id evicts the cached type. For a FileEntry the id is the file's
			// modification time, so a type cached at 1000 and a file now stamped 2000 compare
			// unequal and the type is rebuilt.
			if (javaType != null && !javaType.getSourceId().equals(entry.getSourceId())) {
				outdatedSourceEntry = true;
				javaType = null;
				cache.remove(entry.getClassName());
			}

			if (javaType != null) { // if in cache
				return javaType;
			} else {
			    // Reached only on a cache miss or after eviction. The flag tells the creator that
			    // an older version existed.
			    javaType = getTypeCreator().getJavaType(entry, javaProject, javaTypeLoader, outdatedSourceEntry);
			    // A null result is not cached, so the next call tries to create the type again.
			    if (javaType != null) { // if the javatype is created successfully
			        cache.put(entry.getClassName(), javaType);
			    }
			    return javaType;
			}

		}
        
               
        /**
         * Answers whether the given package name exists.
         */
        public boolean doesPackageExist(String packageName) {
            // The entries are loaded or refreshed first when needed, as in the other lookups.
            updateIfNeeded();
            EntryType entry = (EntryType) entries.get(packageName);
            
            if (entry == null || entry.isFile()) {
                return false;
            } else {
                return true;
            }
        }
        
        
        public List getAllJavaTypeNames(List all) {
            // Loading happens only when nothing has been loaded yet. Otherwise the listing
            // reflects the last refresh.
            if (entries == null) {
                updateIfNeeded();
            }
            // The walk starts at the unnamed root package "".
            getAllJavaTypeNames(all, "");
            return all;
        }
        
        private void getAllJavaTypeNames(List all, String packageName) {
            // The root package adds no prefix. Under "a" the type "B" becomes "a.B".
            String prefix = packageName.length() == 0 ? "" : //$NON-NLS-1$
                packageName + "."; //$NON-NLS-1$
            
            // The walk is depth first: a package's own types come before those of its subpackages.
            // With "" having package "a", and "a" having type "B" and package "c", the output is
            // "a.B" followed by everything under "a.c".
            String[] types = _getJavaTypeNamesAt(packageName);
            addTypeNames(all, types, prefix);
            
            String[] packageNames = _getPackageNamesAt(packageName);
            for (int count = 0; count < packageNames.length; count++) {
                getAllJavaTypeNames(all, prefix + packageNames[count]);
            }
        }
        

        private void addTypeNames(List all, String[] types, String prefix) {
            for (int count = 0; count < types.length; count++) {
                all.add(prefix + types[count]);
            }
        }
        
		/**
		 * Two path entries are equal if they have the same containers.
		 */
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof AbstractPathEntry))
				return false;
			AbstractPathEntry other = (AbstractPathEntry) o;
			// For file-backed entries this reads the superclass field, which keeps the File given
			// at construction even after the subclass replaces its own container field.
			if (!other.container.equals(this.container))
				return false;
			return true;
		}

		/**
		 * Hash code is that of the container.
		 */
		public int hashCode() {
			// This agrees with equals, since both depend only on the container.
			return container.hashCode();
		}

        
        /**
         * Adds a listener that will be notified when this PathEntry changes.
         * @param listener the ChangeListener that is to be notified 
         * when the path entry changes
         */
        public void addChangeListener(final ChangeListener listener) {
            
            // A null listener is ignored.
            if (listener == null) {
                return;
            }
            
            if (listenerList == null) {
                // Lazy list creation                
                listenerList = new ArrayList(3);
            }

            // A listener registered twice is still stored and notified only once.
            if (!listenerList.contains(listener)) {
                listenerList.add(listener);
            }
        }
        
        /**
         * Removes a ChangeListener from the path entry.
         * @param listener the ChangeListener to be removed
         */
        public void removeChangeListener(final ChangeListener listener) {
            
            if (listenerList == null || listener == null) {
                return;
            }
            
            // Removing a listener that was never added does nothing.
            listenerList.remove(listener);
        }

		/**
		 * A name is valid if it is a java identifier.
		 */
        protected boolean validatePackageName(String packageName) {
            // The empty name is never valid. Type 10 accepts any other name. Every other type
            // requires a single Java identifier, so "1abc", "my-dir" and any dotted name are
            // rejected.
            boolean valid = true;
            int length = packageName.length();
            if (length > 0) {
                if (type == Constants.JSP_TYPE) {
                    valid = true; 
                } else {
                    char field[] = packageName.toCharArray();
                    if (Character.isJavaIdentifierStart(field[0])) {
                        for (int count = 1; count < field.length; count++) {
                            if (!Character.isJavaIdentifierPart(field[count])) {
                                valid = false;
                                break;
                            }
                        }
                    } else {
                        valid = false;
                    }
                }
            } else {
                valid = false;
            }
            return valid;
        }

        /**
         * For each qualified name, recursively add parents until a parent
         * that is already present is found.
         * Example : if qualifiedName is equal to a.b, 
         * then this has to be added in the package hash map with the following mappings
         * "a" -> "b"
         * "" -> "a"
         */
        protected void addParentEntries(String qualifiedName, Map carrier) {
            // The recursion stops at the root package "".
            if (qualifiedName.length() == 0) {
                return;
            } else {
                // The name is split at its last dot: "a.b.c" gives parent "a.b" and child "c",
                // while "a" gives parent "" and child "a".
                int index = qualifiedName.lastIndexOf('.');
                String parent = index == -1 ? "" : qualifiedName.substring(0, index);
                String child = index == -1 ? qualifiedName : qualifiedName.substring(index+1, qualifiedName.length());
                
                EntryType entry = (EntryType) carrier.get(parent);
                // A missing parent is created with this child and then linked upward in turn. An
                // existing parent stops the climb, relying on every package put into the map
                // having already been linked to its ancestors.
                if (entry == null) {
                    entry = new PackageEntry(parent, new ArrayList(0), new ArrayList(0));
                    carrier.put(parent, entry);
                    entry.getPackages().add(child);
                    addParentEntries(parent, carrier);
                } else {
                    // This keeps a child package from being listed twice under the same parent.
                    if (!entry.getPackages().contains(child)) {
                        entry.getPackages().add(child);
                    }
                }
            }
        }

		/**
		 * To be used as values in the entries Map. Either an EntryType is a
		 * package or a file. If it is a package, it can also contain packages
		 * and java types. If it is a file, it contains the classpath entry.
		 */
		protected interface EntryType {
			public boolean isPackage();

			public boolean isFile();

			/**
			 * Answer is a List of the java type names in a package
			 */
			public List getTypes();

			/**
			 * Answer is a List of Strings
			 */
			public List getPackages();
		}
        
		
		/**
		 * Package which encapsulates all the types and subpackages under it.
		 * Eg : java.util This package could contain all files under java.util
		 * and also lang . This package can never be a file.
		 */
		protected static class PackageEntry implements EntryType {

		    private List types = null;

		    private List packs = null;

		    private String packageName = null;

		    /**
		     * Any object is constructed only with the list of child packages
		     * that it contains.
		     */
		    public PackageEntry(String packageName, List types, List packs) {
		        // The lists are stored by reference and added to later while the entries are
		        // built, so they must be modifiable.
		        this.packageName = packageName;
		        this.packs = packs;
		        this.types = types;
		    }

		    /**
		     * It is alwasy true
		     * 
		     * Even if it backed by a jar, it will represent some sub package of
		     * the jar.For eg: if org.foo is the package then there could be
		     * class files in the jar corresponding to org.foo.SomeClass. But
		     * java -jar foo -l will show up both org and org.foo .
		     */
		    public boolean isPackage() {
		        return true;
		    }

		    /**
		     * It is alwasy false
		     */
		    public boolean isFile() {
		        return false;
		    }

		    /**
		     * In java.util the types will be the names of java files under java.util
		     */
		    public List getTypes() {
		        return types;
		    }

		    /**
		     * In java.util, the packs will be lang
		     */
		    public List getPackages() {
		        return packs;
		    }

		    public String getPackageName() {
		        return packageName;
		    }

		}
	}


	/**
	 * A path entry that is directly built on a file object.
	 */
	public static abstract class AbstractFilePathEntry extends AbstractPathEntry  {

		/**
		 * The time interval for which this PathImpl can freak out and not check
		 * for updateness.
		 */
		protected final static long CHECK_THRESHOLD = 5000;

		/**
		 * When was this update last checked ?
		 */
		protected long lastModified = 0;

		/**
		 * The File that is this Path;
		 */
		protected File container = null;

		/**
		 * The last time when the check was made. This facilitates the artifice
		 * described in <code>CHECK_THRESHOLD</code>
		 */
		protected long lastCheckedTime = -1;

		/**
		 * Construct a PathImpl that does not complain on errors.
		 */
		public AbstractFilePathEntry(File container, int type) {
			// The superclass receives the same File for equals and hashCode. This class hides that
			// field with its own typed copy.
			super(container, type);
			this.container = container;
			// The entries stay null, so the first lookup always does a full load.
			this.lastModified = this.container.lastModified();
		}

		/**
		 * It needs an update if the last time it was updated is less than the
		 * last modified time.
		 */
		protected boolean needsUpdate() {
			// Within 5000 ms of the last check the answer is "no update", with no file access.
			// After a check at 10000, a call at 14000 returns false and one at 15001 checks again.
			// The initial value of -1 lets the first call check.
			if (System.currentTimeMillis() - lastCheckedTime <= CHECK_THRESHOLD)
				return false;
			// The check time is recorded before reading the timestamp, which starts the next quiet
			// window.
			this.lastCheckedTime = System.currentTimeMillis();
			long lastModifiedTime = container.lastModified();
			if (lastModifiedTime > lastModified) {
			    // Listeners are notified before the entries are rebuilt. A lookup they make during
			    // the callback falls inside the quiet window and sees the old entries.
			    fireChanged();
			    return true;
			}
            else {
                return false;
            }
		}

		/**
		 * Updates if it is needed.
		 */
		protected void updateIfNeeded() {
			// The null test short-circuits, so the first load fires no change event and does not
			// start the quiet window.
			if (entries == null || needsUpdate()) {
				/**
				 * Not needed, but calling it so that we can get rid of the
				 * 5 seconds irritation.
				 */
				container = new File(container.getAbsolutePath());

				/**
				 * The critical bit. To ensure that this time is just before the
				 * update call. This is logically correct.
				 */
				lastModified = container.lastModified();
				// The timestamp is taken before the scan, so a change made during the scan looks
				// newer at the next check. If this returns null, the entries stay null and the
				// next call reloads from scratch.
				entries = getUpdatedEntries(entries);
			}
		}
	}

	/**
	 * A path entry backed by a directory.
	 */
	static public class DirPathEntry extends AbstractFilePathEntry {

		/**
		 * If (file name) does not end with this extension, it is definitely not
		 * of interest.
		 */
		private String extension = null;

		/**
		 * whether this is a source entry or not.
		 */
		private boolean isSourceEntry = false;

		/**
		 * Construct a PathImpl that does not complain on errors.
		 */
		public DirPathEntry(File thisRoot, String extension, int type, boolean isSourceEntry) {
		    // A null creator falls back to the default creator.
		    this(thisRoot, extension, type, isSourceEntry, null);
		}

		/**
		 * Construct with the file backing this PathImpl.
		 */
		public DirPathEntry(File thisRoot, String extension, 
		        int type, boolean isSourceEntry, JavaTypeCreator typeCreator) {
			super(thisRoot, type);
			setTypeCreator(typeCreator);
			// The root must be an existing directory.
			if (thisRoot == null || !thisRoot.isDirectory()) {
			    throw new IllegalArgumentException();
			}
			this.extension = extension;
			this.isSourceEntry = isSourceEntry;
			this.type = type;
 		}

		/**
		 * The interface for getting the enumerated entries.
		 * 
		 * Does not do any bounds checking !
		 */
		public Map getEntries() {
			// This is a full rescan every time. Nothing from earlier scans is reused.
			Map entries = new HashMap();
			// The root directory is the unnamed package "".
			generateEntries(entries, container, ""); //$NON-NLS-1$
			return entries;
		}

		/**
		 * Recursively walks through the file Enumerates through all files
		 * contained within the a directory and adds the java type to the
		 * entries.
		 * 
		 * Called only with valid, readable directories.
		 */
		private void generateEntries(Map entries, File current, String currentPackage) {

			if (!current.isDirectory()) {
				System.out.println("ERROR : generateEntries(PathImpl) called with " + current + " which is not a dir"); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			File files[] = current.listFiles();
			String classEntry = null;
			
			List types = new ArrayList(files.length);
			List packs = new ArrayList(files.length);
			
			for (int count = 0; count < files.length; count++) {
				if (files[count].isDirectory()) {
					// A directory whose name is not a valid package name is skipped together with
					// its whole subtree.
					if (validatePackageName(files[count])) {
					    packs.add(files[count].getName());
					    generateEntries(entries, files[count], constructPackageName(currentPackage, files[count]));
					}
				} else if (files[count].isFile()) {
					if (accept(files[count])) {
						// The package's type list keeps the simple name with '$'. The map key
						// turns '$' into '.', so in package "a" the file "Outer$Inner.class" is
						// listed as "Outer$Inner" and keyed "a.Outer.Inner".
						classEntry = getClassName(files[count]);
						types.add(classEntry);
	                    classEntry = 
	                        constructQualifiedName(currentPackage, classEntry);
						// The entry receives the qualified name, the simple file name without
						// extension, and the file.
						entries.put(classEntry, constructEntry(classEntry, getClassName(files[count]), files[count]));
					}
				}
			}
			// Map : currentPackage -> types and packages contained here
			Object entry = new PackageEntry(currentPackage, types, packs);
			// Every visited directory, the root included, gets a package entry, even when it holds
			// nothing.
			entries.put(currentPackage, entry);
		}

		private boolean accept(File fileInQuestion) {
			String name = fileInQuestion.getName();
			// Names must end with the extension. Source entries accept every such file.
			if (!name.endsWith(extension))
				return false;
			if (isSourceEntry)
				return true;
			// For class entries, files whose name after the last '$' starts with a digit are
			// skipped. "Foo$1.class" is dropped, while "Foo$Bar.class" and names without '$' are
			// kept.
			int lastIndex = name.lastIndexOf('$');
			if (lastIndex == -1 || lastIndex + 1 >= name.length()) {
				return true;
			}
			char c = name.substring(lastIndex + 1, name.length()).charAt(0);
			return !Character.isDigit(c);
		}

        /**
         * A java identifier with . in between is a valid java name.
         */
        private boolean validatePackageName(File fileInQuestion) {
            return validatePackageName(fileInQuestion.getName());
        }

        /**
         * Appends the directory name to the parent package name, or returns
         * the directory name for the root package.
         */
        private String constructPackageName(String parentCalledWith, File file) {
            // With an empty parent, "a" stays "a". Otherwise parent "a" and directory "b" give
            // "a.b".
            return parentCalledWith.length() == 0 ? 
                    file.getName() :
                        parentCalledWith + "." + file.getName();
        }
        
        
        private String constructQualifiedName(String currentPackage, String className) {
            // '$' becomes '.', so "a" and "Outer$Inner" give "a.Outer.Inner".
            return currentPackage.length() == 0 ?
                    className.replace('$', '.') : 
                        currentPackage + "." + className.replace('$', '.');
        }

        /**
		 * Strip the extension.
		 */
		private String getClassName(File file) {
			String name = file.getName();
			// With extension ".class", "Foo.class" gives "Foo". Names without the extension come
			// back unchanged.
			if (name.endsWith(extension)) {
				int end = name.length() - extension.length();
				return name.substring(0, end);
			} else
				return name;
		}
        
		protected Entry constructEntry(String className, String packageName, File file) {
			return new FileEntry(className, packageName, file, type, isSourceEntry, this);
		}
        
        /* (non-Javadoc)
         * @see com.melnotec.util.java.impl.PathImpl.AbstractPathEntry#getUpdatedEntries(java.util.Map)
         */
        public Map getUpdatedEntries(Map prevEntries) {
            // The previous entries are ignored and the directory is rescanned.
            return getEntries();
        }
	}
    
    /**
     * A jar entry will associate any entry with the jar itself. It is impossible to 
     * utilize modification detection more granular than that !
     */
    static public class JarPathEntry extends AbstractFilePathEntry {

        /**
		 * If (file name) does not end with this extension, it is definitely not
		 * of interest.
		 */
        private String extension = null;

        private boolean isSourceEntry = false;
        
        /**
         * Construct a PathImpl that does not complain on errors.
         */
        public JarPathEntry(File thisRoot, String extension, int type, boolean isSourceEntry) {
            this(thisRoot, extension, type, isSourceEntry, null);
        }

        /**
         * Construct with the file backing this PathImpl.
         */
        public JarPathEntry(File thisRoot, String extension, 
                int type, boolean isSourceEntry, JavaTypeCreator typeCreator) {
            super(thisRoot,type);
            setTypeCreator(typeCreator);
			// The jar must be an existing file, and source entries are refused. So isSourceEntry
			// is always false in this class.
			if (thisRoot == null || !thisRoot.isFile()) {
			    throw new IllegalArgumentException(thisRoot + ""); //$NON-NLS-1$
			}
			if (isSourceEntry) {
			    throw new IllegalArgumentException("Sources inside jars is not currently supported"); //$NON-NLS-1$
			}
            this.extension = extension;
            this.isSourceEntry = isSourceEntry;
            this.type = type;
        }
        
        /**
         * Returns all the entries for this path.
         */
        public Map getEntries() {
            // If the jar cannot be opened, the result is the entries gathered so far, possibly
            // none, rather than null. It then counts as loaded until the jar's timestamp changes.
            Map entries = new HashMap();
            JarFile jar = null;
            try {
                jar = new JarFile(container);
                Enumeration all = jar.entries();
                while (all.hasMoreElements()) {
                    checkAndAddEntry((JarEntry) all.nextElement(), entries);
                }
            } catch (IOException e) {
                e.printStackTrace(); // FIXME: we must log this
            } finally {
                // The jar is closed on every path, including after a read error.
                try {
                    if (jar != null) {
                        jar.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace(); // FIXME: we must log this
                }
            }
            return entries;
        }
        
        /**
         * Checks if a JarEntry is a qualifying assessment. If a class is found,
         * then corresponding packages are also added to the map.
         */
        protected void checkAndAddEntry(JarEntry entry, Map entries) {
            // Directories and non-matching files add no type here. Directories are handled below.
            if (entry.isDirectory() || !entry.getName().endsWith(extension)) {
                // not a file with the extension of interest
            } else {
                /**
                 * we don't know whether it is a class, or an inner class 
                 * or closure or anything like that. All we know is that it ends with
                 * the extension. So, the '/' and '$' separators are replaced by '.'
                 * and the extension is stripped.
                 */
                String jarEntryName = entry.getName();
                boolean closureOrInnerClass = jarEntryName.indexOf('$') != -1;
                // "a/b/Outer$Inner.class" becomes "a.b.Outer.Inner.class", and stripping the
                // extension leaves "a.b.Outer.Inner".
                String className = jarEntryName.replace('/', '.').replace('$','.');
                        
                className = className.substring(0, className.length() - extension.length());
                
                String simpleName = getClassName(className);
                /**
                 * Closures are not needed.
                 */
                if (!isSourceEntry) {
                    // isSourceEntry is always false here, so this check always runs.
                    // "a/Foo$1.class" gives the simple name "1" and is skipped.
                    char c = simpleName.charAt(0);
                    if (Character.isDigit(c)) {
                        return;
                    }
                }
                // Nested types still get a map entry under their dotted name, even though they are
                // not listed in their package below.
                entries.put(className, constructEntry(className, simpleName, container, entry));

                /**
                 * Only top level classes are listed as types of their package.
                 */
                if (!closureOrInnerClass) {
                    String packageName = StringUtilities.packageName(className);
                    EntryType entry2 = (EntryType) entries.get(packageName);
                    if (entry2 == null) {
                        // A package is created the first time one of its top-level classes is
                        // seen.
                        entries.put(packageName, entry2 = new PackageEntry(packageName,
                                new ArrayList(0), new ArrayList(0)));
                    }
                    entry2.getTypes().add(simpleName);
                    // For each qualified name, recursively add parents
                    // example :: if packageName is a.b.c, add the package hash map with the following mappings
                    // "a.b" -> "c", "a" -> "b" , "" -> "a"
                    addParentEntries(packageName, entries);
                }
            }
            /**
             * And also all the packages in the jar. Note that just doing
             * a.b.d.c.class does not automatically (implicitly) implies that 
             * there is a package a.b.d !
             */
            if (entry.isDirectory()) {
                // Directory entries end in '/', so "a/b/" becomes "a.b." and then "a.b".
                String packageName = entry.getName().replace('/', '.');
                int index = packageName.endsWith(".") ? 
                        packageName.length() - 1 : -1;
                if (index != -1) {
                    packageName = packageName.substring(0, index);
                }
                String simpleName = getClassName(packageName);
                // Only the last segment is checked, so a directory such as "META-INF/" is skipped.
                if (!validatePackageName(simpleName)) {
                    return;
                }
                if (entries.get(packageName) == null) {
                    entries.put(packageName, new PackageEntry(packageName, 
                            new ArrayList(0), new ArrayList(0)));
                }
                // Like every package put into the map, it is linked to its ancestors.
                addParentEntries(packageName, entries);
            }
        }
        
        /**
         * Returns the short name of the qualified name.
         */
        private String getClassName(String qualifiedName) {
            return StringUtilities.shortName(qualifiedName);
        }

        
        /**
         * Construct an entry
         */
        protected Entry constructEntry(String className, String packageName, File file, JarEntry entry) {
            // The entry receives the qualified name, the simple name and this jar.
            return new JarEntryEntry(className, packageName, container, entry, type, isSourceEntry, this);            
        }
        
        /* (non-Javadoc)
         * @see com.melnotec.util.java.impl.PathImpl.AbstractPathEntry#getUpdatedEntries(java.util.Map)
         */
        public Map getUpdatedEntries(Map prevEntries) {
            // The previous entries are ignored and the whole jar is reread.
            return getEntries();
        }
    }
    
	/**
	 * This is a single type backed by one file. It also implements EntryType so it can share the
	 * entries map with packages.
	 */
	static public class FileEntry implements Entry, AbstractPathEntry.EntryType {

		protected String qualifiedName = null;

		protected String className = null;

		private File file = null;

		private boolean isSourceEntry = false;
		
		private int type;
		
		private PathEntry pathEntry;

		public FileEntry(String qualifiedName, String className, File file, int type, boolean isSourceEntry, PathEntry pathEntry) {
			this.qualifiedName = qualifiedName;
			this.className = className;
			this.file = file;
			this.isSourceEntry = isSourceEntry;
			this.type = type;
			this.pathEntry = pathEntry;
		}

        /**
         * Always false
         */
        public boolean isPackage() {
            return false;
        }

        /**
         * Always true
         */
        public boolean isFile() {
            return true;
        }
        
        /**
         * Type entries have no children. Callers test isFile before asking for lists.
         */
        public List getTypes() {
            return null;
        }
        
        public List getPackages() {
            return null;
        }
        
		public int getEntryType() {
			return type;
		}
		
		/* (non-Javadoc)
		 * @see com.melnotec.util.java.Path.Entry#getPathEntry()
		 */
		public PathEntry getPathEntry() {
		    return pathEntry;
		}		

		/**
		 * Return the java type name. (qualified name)
		 */
		public String getClassName() {
			return qualifiedName;
		}

		/**
		 * Get the source associated with the entry.
		 */
		public Source getSource() throws IOException {
			if (!isSourceEntry) {
				return null;
			} else if (type == Constants.JAVA_TYPE) {
				return new JavaSourceFile(file, className, type);
			} else if (type == Constants.JSP_TYPE) {
				int last = file.getName().lastIndexOf("."); //$NON-NLS-1$
				return new JavaSourceFile(file, "/" + className.replace('.', '/') + file.getName().substring(last), type); //$NON-NLS-1$
			} else {
				// Any other type fails here, but only for source entries.
				throw new IllegalArgumentException("Unknown Entry type in getSource()"); //$NON-NLS-1$
			}
		}

		/**
		 * Get the stream for the entry reading bytes.
		 */
		public InputStream getStream() throws IOException {
			// Each call opens a new stream, which the caller must close.
			return new FileInputStream(file);
		}

		/**
		 * The modification time of the file is used as the source id.
		 */
		public Object getSourceId() {
			// The timestamp is read from disk on every call, so cached types are compared against
			// the file's current state. Long values compare by value in equals.
			return new Long(getTimeStamp());
		}

		private long getTimeStamp() {
			// A missing file reads as 0.
			return new File(file.getAbsolutePath()).lastModified();
		}

		/**
		 * @return Returns isSourceEntry.
		 */
		public boolean isSourceEntry() {
			return isSourceEntry;
		}
        

        /* (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object obj) {
            
            if (this == obj) {
                return true;
            }
            
            if (!(obj instanceof FileEntry)) {
                return false;
            }
            
            final FileEntry other = (FileEntry) obj;
            // Identity depends only on the file. The names and type are not compared.
            if (!file.equals(other.file)) {
                return false;
            }

            return true;
        }

        
        /* (non-Javadoc)
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            return file.hashCode();
        }
	}


	static public class JarEntryEntry implements Entry, AbstractPathEntry.EntryType {

        private boolean isSourceEntry = false;

		private String qualifiedName;
		private String className;
        private PathEntry pathEntry;
        private long lastModified;
        private int type;
        private File jar;
        private String entryName;
	    		
		/**
		 * The qualified name arrives as className, and the simple name as packageName.
		 */
		public JarEntryEntry(String className, String packageName, 
		        File jar, JarEntry entry, int type, boolean isSource, PathEntry path) {
		    this.isSourceEntry = isSource;
            this.qualifiedName = className;
            this.className = packageName;
            this.pathEntry = path;
            
            // The entry time is fixed at scan time, so the source id changes only after the jar is
            // rescanned.
            this.lastModified = entry.getTime();
            this.type = type;
            this.jar = jar;
            this.entryName = entry.getName();
		}

        /**
         * Always false
         */
        public boolean isPackage() {
            return false;
        }

        /**
         * Always true
         */
        public boolean isFile() {
            return true;
        }
        
        public List getTypes() {
            return null;
        }
        
        public List getPackages() {
            return null;
        }
        

		/**
		 * Answers one of the Type constants.
		 */
		public int getEntryType() {
			return type;
		}

		/**
		 * Return the full qualified class path file that may be associated with
		 * this java type.
		 */
		public PathEntry getPathEntry() {
			return pathEntry;
		}

		/**
		 * Return the java type name.
		 */
		public String getClassName() {
			return qualifiedName;
		}

		/**
		 * Get the source associated with the entry.
		 */
		public Source getSource() throws IOException {
			// This is null for every jar entry, source or not.
			if (!isSourceEntry) {
				return null;
			} else return null;
		}
		
		/**
		 * Get the stream for the entry.
		 */
		public InputStream getStream() throws IOException {
			// Each call opens the jar again. Closing the returned stream also closes the jar.
			JarFile zip = new JarFile(jar);
			boolean opened = false;
			try {
				InputStream stream = getInputStream(zip, zip.getInputStream(zip.getJarEntry(entryName)));
				opened = true;
				return stream;
			} finally {
				if (!opened) {
					zip.close();
				}
			}
		}
		
		// closes the jar file along with the entry stream
		private InputStream getInputStream(final JarFile zip, InputStream input) throws IOException {
			// The entry stream is closed first. The jar is closed even if that fails, and a
			// failure closing the jar is printed, not thrown.
			return new FilterInputStream(input) {
	            public void close() throws IOException {
					try {
						super.close();
					} finally {
						try {
							zip.close();
						} catch (IOException ioex) {
							ioex.printStackTrace(); // FIXME: we must log this
						}
					}
				}
			};
		}		

		/**
		 * The time of the jar entry is used as the source id.
		 */
		public Object getSourceId() {
			// This is the time recorded when the jar was scanned, not a fresh read.
			return new Long(getTimeStamp());
		}

		private long getTimeStamp() {
			return lastModified;
		}

		/**
		 * @return Returns isSourceEntry.
		 */
		public boolean isSourceEntry() {
			return isSourceEntry;
		}
		

        /* (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object obj) {
            
            if (this == obj) {
                return true;
            }
            
            if (!(obj instanceof JarEntryEntry)) {
                return false;
            }
            
            final JarEntryEntry other = (JarEntryEntry) obj;
            // Identity is the entry name plus the jar file.
            if (!entryName.equals(other.entryName)) {
                return false;
            }
            
            if (!jar.equals(other.jar)) {
                return false;
            }

            return true;
        }

        
        /* (non-Javadoc)
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            // This agrees with equals, combining the same two fields.
            return 29 * jar.hashCode() + entryName.hashCode();
        }
	}
}
