/*
 * Base checked exception whose toString returns only its message, so printing it shows just that
 * text.
 */
package com.norrator.ksp.manager.exception;

/**
 * 异常基类Base
 */
public class BaseException extends Exception {

    public BaseException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public String toString() {
        return getMessage();
    }

    public String exceptionMessage = "";

    public String getExceptionMessage() {
        return exceptionMessage;
    }
}
