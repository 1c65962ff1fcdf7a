package com.mathworks.supportsoftwareinstaller.api;

/**
 * An ENUM  that indicates if an exception occurred and if so, what its
 * type is.
 *
 *
 */
public enum SsiExceptionType
{
	/**
	 * Reordering these constants changes their ordinal values.
	 */
	CONFIRM,
	ERROR,
	WARNING
}
