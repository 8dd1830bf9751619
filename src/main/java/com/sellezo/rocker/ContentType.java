/*
 * Content types a template can declare; RAW is the only one.
 */
package com.sellezo.rocker;

public enum ContentType {
	RAW
}
