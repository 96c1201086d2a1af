/*
 * Finds the classes on the running classpath that are concrete subtypes of a given type, and can
 * create one instance of each. Class names come from jars beside the jar holding this class and
 * from the URLClassLoaders in the context loader's parent chain. They are kept by package prefix,
 * loaded without initialization after skipping the names matched by the two skip sets, and
 * narrowed to non-abstract, non-interface assignable classes. Results are TreeSets ordered by
 * class name, so entries sharing a name collapse into one.
 */
package com.lorrivex.mtk.util;

import com.google.common.collect.Sets;
import com.lorrivex.mtk.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * utilities class to deal with Classes.
 */
public class ClassUtil {
	/**
	 * Names containing any of these fragments are never loaded by getClassesFromNames.
	 */
	private static final Set<String>	SKIP_CONTAINS	= Sets.newHashSet(".ui.", ".swing", ".awt", ".sql.", ".xml.", ".terracotta.");
	
	/**
	 * Names beginning with any of these are never loaded; the test is a plain startsWith, so
	 * "groovy" also matches any longer name starting with those letters.
	 */
	private static final Set<String>	SKIP_STARTS		= Sets.newHashSet("com.mysql", "org.apache", "org.springframework", "org.hibernate", "com.google",
																"org.postgresql", "com.sun", "groovy", "org.codehaus.groovy", "org.netbeans", "org.python",
																"org.eclipse", "javax", "org.springsource", "com.adaptivelm", "org.codehaus");
	
	private ClassUtil() {
	}
	
	/** get classNames from a class directory */
	public static Set<String> getClassNamesFromDir(File _directory) {
		// Paths come back relative to the directory, so com/x/Y.class under it becomes com.x.Y.
		Set<String> files = getFileListDeep(_directory);
		Set<String> result = new TreeSet<String>();
		for ( String elem : files ) {
			String className = getClassNameFromFileName(elem);
			if ( className != null ) {
				result.add(className);
			}
		}
		return result;
	}
	
	private static String getClassNameFromFileName(String fileName) {
		String className = null;
		if ( fileName.endsWith(".class") ) {
			// Strips the 6-character ".class" suffix and turns both separator styles into dots:
			// "a/b/C.class" gives "a.b.C", and nested classes keep their '$' form.
			String subName = fileName.substring(0, fileName.length() - 6).replace('\\', '.');
			className = subName.replace('/', '.');
		}
		return className;
	}
	
	private static Set<String> getFileListDeep(File path) {
		Set<String> set = new TreeSet<String>();
		if ( path.isDirectory() ) {
			for ( String file : path.list() ) {
				walkInDirForFiles(path, file, set);
			}
		} else {
			// A plain file yields only its own path; for a jar this ends in ".jar", so no class
			// name results.
			set.add(path.toString());
		}
		return set;
	}
	
	private static void walkInDirForFiles(File baseDir, String path, Set<String> set) {
		File baseFile = new File(baseDir, path);
		if ( baseFile.isDirectory() ) {
			for ( String file : baseFile.list() ) {
				// The path grows relative to baseDir so each entry stays relative to the scan
				// root.
				walkInDirForFiles(baseDir, new File(path, file).toString(), set);
			}
		} else {
			set.add(path);
		}
	}
	
	/** get classNames from jar file */
	public static Set<String> getClassNamesFromJar(File _jarFile) throws IOException {
		Set<String> result = new TreeSet<String>();
		JarFile jar = null;
		try {
			jar = new JarFile(_jarFile);
			Enumeration<JarEntry> jarEntries = jar.entries();
			while ( jarEntries.hasMoreElements() ) {
				JarEntry jarEntry = jarEntries.nextElement();
				String clsName = getClassNameFromFileName(jarEntry.getName());
				if ( clsName != null ) {
					result.add(clsName);
				}
			}
			
			// The jar is closed in finally whether scanning succeeds or throws.
			return result;
		} finally {
			if ( jar != null ) {
				jar.close();
			}
		}
	}
	
	private static <T> Set<Class<T>> getClassesFromClassPath(String... _pkgFilter) {
		Set<String> classes = new HashSet<String>();
		// Resolved for this class's package; inside a jar the path looks like
		// "file:/.../x.jar!/com/...", which the test below detects.
		String path = ClassUtil.class.getResource("").getPath(); //$NON-NLS-1$
		Set<String> loadedFiles = new HashSet<String>();
		// running from a jar: load all jars beside it
		if ( path.indexOf(".jar") > -1 && path.indexOf("file:/") > -1 ) { //$NON-NLS-1$ //$NON-NLS-2$
			// Cuts the path right after the first ".jar" to get the jar's URI, then scans every
			// jar in that directory and records its file name.
			String jarName = path.substring(0, path.indexOf(".jar") + 4);
			try {
				File jarFile = new File(new URI(jarName));
				File parent = jarFile.getParentFile();
				if ( parent != null ) {
					for ( File file : parent.listFiles() ) {
						if ( file.getName().endsWith(".jar") ) {
							Set<String> jarClasses = ClassUtil.getClassNamesFromJar(file);
							classes.addAll(jarClasses);
							loadedFiles.add(file.getName());
						}
					}
				}
			} catch ( URISyntaxException e ) {
				Logger.beginError().p("getClassesFromClassPath error:").p(e).end(); //$NON-NLS-1$
			} catch ( IOException e ) {
				Logger.beginError().p("getClassesFromClassPath error:").p(e).end(); //$NON-NLS-1$
			}
		}
		
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// Scanning stops before the system loader's parent, so that loader and those above it are
		// skipped.
		ClassLoader stopLoader = ClassLoader.getSystemClassLoader().getParent();
		
		while ( loader != null && loader != stopLoader ) {
			if ( loader instanceof URLClassLoader ) {
				URL[] urls = ((URLClassLoader)loader).getURLs();
				for ( int i = 0; i < urls.length; ++i ) {
					// an entry that cannot be read is logged and the others are still scanned
					try {
						Set<String> findClasses = null;
						String jarName = ClassUtil.getJarName(urls[i]);
						// A jar already read from the sibling directory falls to the directory
						// branch, which gets back only its own .jar path and so adds no names;
						// URLs without ".jar" are scanned as class directories.
						if ( jarName != null && !loadedFiles.contains(jarName) ) {
							findClasses = ClassUtil.getClassNamesFromJar(new File(urls[i].toURI()));
						} else {
							findClasses = ClassUtil.getClassNamesFromDir(new File(urls[i].toURI()));
						}
						classes.addAll(findClasses);
					} catch ( URISyntaxException e ) {
						Logger.beginError().p("getClassesFromClassPath error:").p(e).end(); //$NON-NLS-1$
					} catch ( IOException e ) {
						Logger.beginError().p("getClassesFromClassPath error:").p(e).end(); //$NON-NLS-1$
					}
				}
			}
			loader = loader.getParent();
		}
		
		// Package filtering happens before loading, so filtered-out names never reach
		// Class.forName.
		classes = filter(classes, _pkgFilter);
		
		return getClassesFromNames(classes);
	}
	
	public static <T> Set<Class<T>> getClassesImplementing(Class<T> _cls, Set<Class<T>> _classes) {
		ClassComparator<T> comparator = new ClassComparator<T>();
		Set<Class<T>> classes = new TreeSet<Class<T>>(comparator);
		
		for ( Class<T> c : _classes ) {
			if ( _cls.isAssignableFrom(c) ) {
				int mod = c.getModifiers();
				// Abstract classes and interfaces are left out; _cls itself is kept when it is
				// concrete.
				if ( Modifier.isAbstract(mod) || Modifier.isInterface(mod) ) {
					continue;
				}
				classes.add(c);
			}
		}
		
		return classes;
	}
	
	public static <T> Set<Class<T>> getClassesImplementing(Class<T> _cls) {
		Set<Class<T>> allCls = getClassesFromClassPath();
		return getClassesImplementing(_cls, allCls);
	}
	
	public static <T> Set<Class<T>> getClassesImplementing(Class<T> _cls, String... _pkgFilter) {
		Set<Class<T>> allCls = getClassesFromClassPath(_pkgFilter);
		return getClassesImplementing(_cls, allCls);
	}
	
	/** keeps class names starting with one of _pkgFilter (case sensitive); no filter keeps all */
	private static <T> Set<String> filter(Set<String> _clses, String... _pkgFilter) {
		Set<String> clsRsSet = new HashSet<String>();
		
		// A null or empty filter keeps every name.
		if ( _pkgFilter == null || _pkgFilter.length == 0 ) {
			clsRsSet.addAll(_clses);
			return clsRsSet;
		}
		
		for ( String cls : _clses ) {
			for ( String pkg : _pkgFilter ) {
				// Prefix test only: filter "com.a" also keeps "com.ab.X".
				if ( cls.startsWith(pkg) ) {
					clsRsSet.add(cls);
					break;
				}
			}
		}
		
		return clsRsSet;
	}
	
	public static <T> Set<T> getImplementations(Class<T> _cls, String... _pkgFilter) {
		// The comparator orders by class name, so at most one instance per class name is kept.
		Set<T> result = new TreeSet<T>(new ObjectComparator());
		for ( Class<T> cls : getClassesImplementing(_cls, _pkgFilter) ) {
			T instance = Util.createInstance(cls);
			// Classes for which Util.createInstance returns null are skipped.
			if ( instance == null ) {
				continue;
			}
			
			result.add(instance);
		}
		return result;
	}
	
	private static boolean inInfix(String _name) {
		for ( String fix : SKIP_CONTAINS ) {
			if ( _name.contains(fix) ) {
				return true;
			}
		}
		
		return false;
	}
	
	private static boolean inPrefix(String _name) {
		for ( String fix : SKIP_STARTS ) {
			if ( _name.startsWith(fix) ) {
				return true;
			}
		}
		return false;
	}
	
	private static String getJarName(URL url) {
		String name = null;
		String path = url.getPath();
		// Uses the first ".jar" and the last '/' before it: "/lib/app.jar!/x" gives "app.jar"; a
		// path without ".jar" yields null.
		int end = path.indexOf(".jar"); //$NON-NLS-1$
		if ( end != -1 ) {
			int start = path.lastIndexOf('/', end);
			name = path.substring(start + 1, end + 4);
		}
		return name;
	}
	
	public static class ClassComparator<T> implements Comparator<Class<T>>, Serializable {
		private static final long	serialVersionUID	= 1L;
		
		/** {@inheritDoc} */
		@Override
		public int compare(Class<T> c1, Class<T> c2) {
			// Orders by fully qualified name, so same-named classes from different loaders compare
			// equal.
			return c1.getName().compareTo(c2.getName());
		}
	}
	
	public static class ObjectComparator implements Comparator<Object>, Serializable {
		private static final long	serialVersionUID	= 1L;
		
		/** {@inheritDoc} */
		@Override
		public int compare(Object o1, Object o2) {
			// Compares only class names, so two objects of the same class count as equal in a
			// TreeSet.
			return o1.getClass().getName().compareTo(o2.getClass().getName());
		}
	}
	
	public static <T> Set<Class<T>> getClassesFromNames(Set<String> _names) {
		Set<Class<T>> classes = new TreeSet<Class<T>>(new ClassComparator());
		for ( String name : _names ) {
			try {
				// Names that cannot be found or whose dependencies are missing are silently
				// dropped; any other Throwable is logged and the loop goes on.
				boolean skipped = ClassUtil.inInfix(name) || ClassUtil.inPrefix(name);
				if ( !skipped ) {
					// false keeps static initializers from running; loading goes through
					// ClassUtil's own loader, not the loader the name came from.
					Class<T> cls = (Class<T>)Class.forName(name, false, ClassUtil.class.getClassLoader());
					classes.add(cls);
				}
			} catch ( ClassNotFoundException | NoClassDefFoundError e ) {
			} catch ( Throwable e ) {
				Logger.beginError().p("get Classes error for ").p(name).p(e).end();
			}
		}
		
		return classes;
	}
}
