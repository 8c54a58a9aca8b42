/*
 * Stand-in for the framework's ScaComponentFactory (the maker's framework is not available).
 */
package org.lorvalix.sca;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.sca.transaction.Trans;
import org.osoa.sca.annotations.Reference;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.ClassUtils;

/**
 * Gives the SCA components wired in the file sca.properties on the class path. A line
 * "Component/Service=fully.qualified.ImplClass" wires a service name to its implementation; a
 * name asked for as "Component.Service" is the same as "Component/Service". Each component name
 * has one instance, made on first use; its &#64;Reference setters are then filled with the
 * wired component whose class fits the parameter type, or, where several fit, the one named by a
 * line "Component/Service.property=Other/Other". A component whose class implements interfaces is
 * handed out as a proxy of them that runs its &#64;Trans methods in a transaction on the data
 * source "dataSource".
 */
public class ScaComponentFactory {
	private static final Log log = LogFactory.getLog(ScaComponentFactory.class);

	private static Properties wiring;
	private static final Map<String, Object> components = new HashMap<String, Object>();
	private static TransactionTemplate transactionTemplate;

	/**
	 * @param name "Component/Service" (or "Component.Service")
	 * @throws IllegalArgumentException when no component is wired to the name
	 */
	public static synchronized <T> T getService(Class<T> businessInterface, String name) {
		Object component = component(serviceName(name));
		if (component == null)
			throw new IllegalArgumentException("no SCA component " + name + " in sca.properties");
		return (T) component;
	}

	/**
	 * Gives the component of a remote reference "LSRR:Component.Service" from this program.
	 * 
	 * @return the component, or null when none is wired to the name
	 */
	public static synchronized <T> T getOptRemoteService(Class<T> businessInterface, String uri, String binding) {
		return (T) component(serviceName(uri.substring(uri.indexOf(':') + 1)));
	}

	private static String serviceName(String name) {
		return name.indexOf('/') < 0 ? name.replaceFirst("\\.", "/") : name;
	}

	private static Object component(String service) {
		String implName = wiring().getProperty(service);
		if (implName == null)
			return null;
		String name = service.substring(0, service.indexOf('/'));
		Object component = components.get(name);
		if (component != null)
			return component;
		final Object target;
		try {
			target = Class.forName(implName.trim()).newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot make the SCA component " + service, e);
		}
		Class[] interfaces = ClassUtils.getAllInterfacesForClass(target.getClass());
		component = interfaces.length == 0 ? target
				: Proxy.newProxyInstance(target.getClass().getClassLoader(), interfaces, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						return call(target, method, args);
					}
				});
		components.put(name, component);
		try {
			inject(service, target);
		} catch (RuntimeException e) {
			components.remove(name);
			throw e;
		}
		return component;
	}

	/**
	 * Fills the &#64;Reference setters of a new component.
	 */
	private static void inject(String service, Object target) {
		for (Method setter : target.getClass().getMethods()) {
			if (!setter.isAnnotationPresent(Reference.class) || setter.getParameterTypes().length != 1)
				continue;
			Class type = setter.getParameterTypes()[0];
			String property = setter.getName().startsWith("set") ? setter.getName().substring(3) : setter.getName();
			property = property.substring(0, 1).toLowerCase() + property.substring(1);
			String other = wiring().getProperty(service + "." + property);
			if (other == null) {
				List<String> fits = fits(type);
				if (fits.size() != 1)
					throw new IllegalStateException("SCA component " + service + ": " + fits.size()
							+ " wired components fit the reference " + property + " (" + type.getName()
							+ "), name one with a line " + service + "." + property + "=Component/Service");
				other = fits.get(0);
			}
			Object reference = component(serviceName(other.trim()));
			if (reference == null)
				throw new IllegalStateException("SCA component " + service + ": no component " + other + " in sca.properties");
			try {
				setter.invoke(target, reference);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				throw new IllegalStateException("cannot set the reference " + property + " of " + service, e.getCause());
			}
		}
	}

	/**
	 * @return the names of the wired services (one per component) whose class is of the type
	 */
	private static List<String> fits(Class type) {
		List<String> fits = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		for (String key : wiring().stringPropertyNames()) {
			int slash = key.indexOf('/');
			if (slash < 0 || key.indexOf('.', slash) > 0 || names.contains(key.substring(0, slash)))
				continue;
			try {
				if (type.isAssignableFrom(Class.forName(wiring().getProperty(key).trim(), false,
						ScaComponentFactory.class.getClassLoader()))) {
					fits.add(key);
					names.add(key.substring(0, slash));
				}
			} catch (ClassNotFoundException e) {
				log.debug("SCA component " + key + ": no class " + wiring().getProperty(key));
			}
		}
		return fits;
	}

	/**
	 * Calls a method of a component, in a transaction when it is marked &#64;Trans on the
	 * interface or on the implementation.
	 */
	private static Object call(final Object target, final Method method, final Object[] args) throws Throwable {
		Method impl = target.getClass().getMethod(method.getName(), method.getParameterTypes());
		if (!method.isAnnotationPresent(Trans.class) && !impl.isAnnotationPresent(Trans.class))
			return invoke(target, method, args);
		final Throwable[] checked = new Throwable[1];
		Object result = transactionTemplate().execute(status -> {
			try {
				return invoke(target, method, args);
			} catch (RuntimeException e) {
				throw e;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				// a checked exception commits, as with Spring's declared transactions
				checked[0] = e;
				return null;
			}
		});
		if (checked[0] != null)
			throw checked[0];
		return result;
	}

	private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private static synchronized TransactionTemplate transactionTemplate() {
		if (transactionTemplate == null)
			transactionTemplate = new TransactionTemplate(
					new DataSourceTransactionManager(DataSourceFactory.defaultFactory.getDataSource("dataSource")));
		return transactionTemplate;
	}

	private static Properties wiring() {
		if (wiring == null) {
			Properties p = new Properties();
			InputStream in = ScaComponentFactory.class.getClassLoader().getResourceAsStream("sca.properties");
			if (in == null)
				throw new IllegalStateException("sca.properties is not on the class path");
			try {
				p.load(in);
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException("cannot read sca.properties", e);
			}
			wiring = p;
		}
		return wiring;
	}
}
