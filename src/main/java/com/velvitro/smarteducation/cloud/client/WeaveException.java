/*
 * Checked exception for the cloud client that carries an ExceptionType alongside the usual message
 * and cause, so callers can branch on getType() instead of parsing messages. Each constructor that
 * takes no type delegates to its typed partner with GENERAL. The static isAuthFailure helper
 * classifies an HTTP response exception by its status code.
 */
package com.velvitro.smarteducation.cloud.client;

import org.apache.http.client.HttpResponseException;

public class WeaveException extends Exception
{

    /**
     * Final and set by every constructor path, so getType() always returns the type chosen at
     * construction.
     */
    private final ExceptionType m_type;

    static public enum ExceptionType
    {
        GENERAL, BACKOFF
    }

    public WeaveException()
    {
        this(ExceptionType.GENERAL);
    }

    public WeaveException(ExceptionType type)
    {
        m_type = type;
    }

    public WeaveException(String message)
    {
        this(ExceptionType.GENERAL, message);
    }

    public WeaveException(ExceptionType type, String message)
    {
        super(message);
        m_type = type;
    }

    public WeaveException(Throwable cause)
    {
        this(ExceptionType.GENERAL, cause);
    }

    public WeaveException(ExceptionType type, Throwable cause)
    {
        super(cause);
        m_type = type;
    }

    public WeaveException(String message, Throwable cause)
    {
        this(ExceptionType.GENERAL, message, cause);
    }

    public WeaveException(ExceptionType type, String message, Throwable cause)
    {
        super(message, cause);
        m_type = type;
    }

    public ExceptionType getType()
    {
        return m_type;
    }

    /**
     * True only for status 401; for example 403 or 500 give false.
     */
    public static boolean isAuthFailure(HttpResponseException e)
    {
        int rc = e.getStatusCode();
        return (401 == rc);
    }
}
