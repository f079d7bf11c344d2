/*
 * Pairs an int key with a long load; both have setters, and load starts at zero until the
 * constructor assigns it.
 */
package com.lorrovia.ecutil.util.bean;

import java.io.Serializable;

public class MovexEnvironmentValue implements Serializable
{
  private static final long serialVersionUID = 6351257492761943278L;

  int key;

  public int getKey() {
    return this.key;
  }

  public void setKey(int key) {
    this.key = key;
  }

  public long getLoad() {
    return this.load;
  }

  public void setLoad(long load) {
    this.load = load;
  }

  long load = 0L;

  public MovexEnvironmentValue(int key, long load) {
    this.key = key;
    this.load = load;
  }
}
