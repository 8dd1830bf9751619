/*
 * Unchecked failure raised while creating or rendering a template.
 */
package com.sellezo.rocker;

public class RenderingException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RenderingException(String message, Throwable cause) {
		super(message, cause);
	}
}
