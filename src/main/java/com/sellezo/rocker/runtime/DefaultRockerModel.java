/*
 * Each render builds a fresh template through buildTemplate and returns that template's output
 * text.
 */
package com.sellezo.rocker.runtime;

import com.sellezo.rocker.RenderingException;

public abstract class DefaultRockerModel {

	protected abstract DefaultRockerTemplate buildTemplate() throws RenderingException;

	public String render() throws RenderingException {
		return buildTemplate().__render();
	}
}
