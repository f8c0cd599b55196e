/*
 * Abstract base that stores the app id and key subclasses initialize with.
 */
package org.zenvenix;

public abstract class BaseSdk<T>
{
    protected String appId;
    protected String appKey;

}
