/*
 * Holds a host, port and user triple, trimmed and kept as char arrays with their lengths, or else
 * only a redirect number flagged by isRedirect. The lengths govern every read: getters, equals,
 * hashCode and toString use only the first lhost or luser chars and treat length 0 as empty.
 * equals and hashCode both draw on user, host and port alone, so they agree with each other.
 */
package com.lorrovia.ecutil.util.bean;

import java.io.Serializable;

public class MovexEnvironment implements Serializable
{
  private static final long serialVersionUID = -2702444115379224414L;

  char[] host;

  int port;

  char[] user;

  int lhost;

  int luser;

  private int redirect;

  private boolean isRedirect = false;

  public MovexEnvironment(String host, String port, String user)
  {
    setHost(host);
    setPort(port);
    setUser(user);
  }
  
  /**
   * Leaves host and user null with lengths 0 and port 0, which the getters, equals and hashCode
   * read as empty.
   */
  public MovexEnvironment (int redirect) {
    this.redirect = redirect;
    this.isRedirect = true;
  }

  /**
   * Null keeps the current value; a blank string sets lhost to 0 without clearing the old array,
   * so the host then reads as empty.
   */
  public void setHost(String host)
  {
    if (host != null) {
      host = host.trim();

      lhost = host.length();
      if (lhost > 0) {
        this.host = new char[lhost];
        host.getChars(0, lhost, this.host, 0);
      }
    }
  }

  /**
   * Any trimmed text that Integer.parseInt rejects becomes port 0.
   */
  public void setPort(String port)
  {
    try {
      this.port = Integer.parseInt(port.trim());
    } catch (NumberFormatException e) {
      this.port = 0;
    }
  }

  public void setUser(String user)
  {
    if (user != null) {
      user = user.trim();

      luser = user.length();
      if (luser > 0) {
        this.user = new char[luser];
        user.getChars(0, luser, this.user, 0);
      }
    }
  }

  public String getHost()
  {
    return (lhost > 0) ? new String(this.host) : "";
  }

  public int getPort()
  {
    return this.port;
  }

  public String getUser()
  {
    return (luser > 0) ? new String(this.user) : "";
  }

  public int hashCode()
  {
    // Seeds with the port, then folds in the user chars and then the host chars with factor 31:
    // port 1 with user "a" and no host gives 31*1+97 = 128.
    int h = this.port;
    char[] val;
    int len;
    for (int c = 1; c <= 2; ++c) {
      int off = 0;

      switch (c) {
      case 1:
        val = this.user;
        len = this.luser;
        break;
      default:
        val = this.host;
        len = this.lhost;
      }

      for (int i = len; i > 0;) {
        h = 31 * h + val[(off++)];
        --i;
      }
    }

    return h;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof MovexEnvironment)) {
      return false;
    }
    MovexEnvironment med = (MovexEnvironment)o;

    // Lengths are compared first so the index loops below stay inside both arrays.
    if (this.luser != med.luser) {
      return false;
    }

    if (this.lhost != med.lhost) {
      return false;
    }

    for (int i = this.luser - 1; i >= 0; --i) {
      if (this.user[i] != med.user[i]) {
        return false;
      }

    }

    if (this.port != med.port) {
      return false;
    }

    for (int i = this.lhost - 1; i >= 0; --i) {
      if (this.host[i] != med.host[i]) {
        return false;
      }
    }

    return true;
  }

  /**
   * Example output: "host=abc(3) port=80 user=null(0) ", with a trailing space.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    if (this.lhost > 0) {
      sb.append("host=");
      sb.append(this.host);
      sb.append("(" + this.lhost + ")" + " ");
    } else {
      sb.append("host=null(0) ");
    }

    sb.append("port=" + this.port + " ");

    if (this.luser > 0) {
      sb.append("user=");
      sb.append(this.user);
      sb.append("(" + this.luser + ") ");
    } else {
      sb.append("user=null(0) ");
    }

    return new String(sb);
  }
  
  public void setRedirect(int redirect) {
    this.redirect = redirect;
  }
  
  public int getRedirect() {
    return redirect;
  }
  
  public boolean isRedirect () {
    return isRedirect;
  }
}
