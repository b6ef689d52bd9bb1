/*
 * Result holder: error text and data default to empty strings, every flag defaults to false, and
 * obj carries any payload.
 */
package com.norrator.ksp.manager.bean;

import java.io.Serializable;

public class Response implements Serializable{
    public String errorMessage = "";
    public String errorData = "";
    public Object obj;
    public boolean isSuccess = false;
    public boolean isTokenMiss = false;
    public boolean isUpInfo = false;
}
