/*
 * Base for generated templates. A subclass writes text and values through the Internal helper in
 * __doRender, and __render returns what was collected. Internal also keeps the template's name and
 * the last position reported, so failures name where they happened. setCharset must come before
 * writeValue, because decoding the bytes needs the charset.
 */
package com.sellezo.rocker.runtime;

import java.io.IOException;
import java.nio.charset.Charset;

import com.sellezo.rocker.ContentType;
import com.sellezo.rocker.RenderingException;

public abstract class DefaultRockerTemplate {

	/**
	 * Output buffer for this template instance; DefaultRockerModel.render builds a new template on
	 * each call, so the buffer starts empty.
	 */
	protected final Internal __internal = new Internal();

	public DefaultRockerTemplate(DefaultRockerModel model) {
	}

	protected abstract void __doRender() throws IOException, RenderingException;

	String __render() throws RenderingException {
		try {
			__doRender();
		} catch (IOException e) {
			// An IOException becomes a RenderingException that carries the template name and last
			// position.
			throw __internal.failure(e.getMessage(), e);
		}
		return __internal.out.toString();
	}

	public static class Internal {
		private final StringBuilder out = new StringBuilder();
		private Charset charset;
		private String templateName;
		private String templatePackageName;
		private int line;
		private int column;

		public void setCharset(String charset) {
			this.charset = Charset.forName(charset);
		}

		public void setContentType(ContentType contentType) {
		}

		public void setTemplateName(String templateName) {
			this.templateName = templateName;
		}

		public void setTemplatePackageName(String templatePackageName) {
			this.templatePackageName = templatePackageName;
		}

		public void aboutToExecutePosInTemplate(int line, int column) {
			this.line = line;
			this.column = column;
		}

		public void writeValue(byte[] bytes) throws IOException {
			out.append(new String(bytes, charset));
		}

		/**
		 * Null writes nothing when nullSafe and fails otherwise; a nested model is rendered
		 * inline; any other value is appended as String.valueOf would print it.
		 */
		public void renderValue(Object value, boolean nullSafe) throws IOException, RenderingException {
			if (value == null) {
				if (!nullSafe) {
					throw failure("null value", null);
				}
			} else if (value instanceof DefaultRockerModel) {
				out.append(((DefaultRockerModel) value).render());
			} else {
				out.append(value);
			}
		}

		RenderingException failure(String message, Throwable cause) {
			// With package p, name T and position 3:7, the message reads "p.T @ [3:7]: null
			// value".
			return new RenderingException(templatePackageName + "." + templateName
					+ " @ [" + line + ":" + column + "]: " + message, cause);
		}
	}
}
