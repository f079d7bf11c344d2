/*
 * Wraps a cached value with an optional lock object, a time stamp, a timeout in milliseconds and a
 * persistence flag. checkTimeout drops the lock once the timeout has passed, and the custom
 * serialization stores the timeout and value only for persistent entries.
 */
package com.lorrovia.ecutil.util.bean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectValue implements Serializable
{

  private static final long serialVersionUID = 1L;

  boolean persistent;

  public boolean isPersistent() {
    return this.persistent;
  }

  public void setPersistent(boolean persistent) {
    this.persistent = persistent;
  }

  public Object getLock() {
    return this.lock;
  }

  public void setLock(Object lock) {
    this.lock = lock;
  }

  public long getTimeStamp() {
    return this.timeStamp;
  }

  public void setTimeStamp(long timeStamp) {
    this.timeStamp = timeStamp;
  }

  public Object getValue() {
    return this.value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  Object lock = null;

  long timeStamp;

  int timeout;

  public int getTimeout() {
    return this.timeout;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  Object value = null;

  public ObjectValue(Object olock, long otimeStamp, int otimeout, boolean opersistent, Object ovalue)
  {
    this.lock = olock;
    this.timeStamp = otimeStamp;
    this.timeout = otimeout;
    this.persistent = opersistent;
    this.value = ovalue;
  }

  /**
   * Clears the lock only when one is held, the timeout is positive and now >= timeStamp + timeout:
   * a stamp of 1000 and a timeout of 500 clear it from 1500 on. It returns this so calls can be
   * chained.
   */
  public ObjectValue checkTimeout()
  {
    if ((this.lock != null) && 
      (this.timeout > 0) && 
      (System.currentTimeMillis() >= this.timeStamp + this.timeout)) {
      this.lock = null;
    }

    return this;
  }

  /**
   * Reads in the exact order writeObject wrote; lock and timeStamp are never stored, so they come
   * back as null and 0, and a non-persistent entry also comes back with timeout 0 and value null.
   */
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    this.persistent = in.readBoolean();
    if (this.persistent) {
      this.timeout = in.readInt();
      this.value = in.readObject();
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    out.writeBoolean(this.persistent);
    if (this.persistent) {
      out.writeInt(this.timeout);
      out.writeObject(this.value);
    }
  }
}
