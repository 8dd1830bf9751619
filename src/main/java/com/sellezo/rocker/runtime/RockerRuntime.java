/*
 * One shared runtime whose Bootstrap builds a model's template.
 */
package com.sellezo.rocker.runtime;

import com.sellezo.rocker.RenderingException;

public class RockerRuntime {

	private static final RockerRuntime INSTANCE = new RockerRuntime();

	private final Bootstrap bootstrap = new Bootstrap();

	public static RockerRuntime getInstance() {
		return INSTANCE;
	}

	public Bootstrap getBootstrap() {
		return bootstrap;
	}

	public static class Bootstrap {
		public DefaultRockerTemplate template(Class<?> modelType, DefaultRockerModel model) throws RenderingException {
			try {
				// The template is the nested class Model$Template, loaded from the model's own
				// class loader.
				Class<?> templateType = Class.forName(modelType.getName() + "$Template", true, modelType.getClassLoader());
				// Needs a public constructor whose parameter type is exactly modelType; any lookup
				// or construction failure becomes a RenderingException.
				return (DefaultRockerTemplate) templateType.getConstructor(modelType).newInstance(model);
			} catch (ReflectiveOperationException e) {
				throw new RenderingException("Unable to create the template of " + modelType.getName(), e);
			}
		}
	}
}
