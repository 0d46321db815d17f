/*
 * Base for serializable request objects that carry a command and a protocol version; each subclass
 * also acts as the factory for the BaseAction that sends it.
 */
package com.calmeto.android.core.net.action;

import java.io.Serializable;

public abstract class BaseRequest implements Serializable, BaseAction.OnCreateActionFactory
{

  private static final long serialVersionUID = -1289312111L;

  // 命令类型
  public String mCommand;
  //协议版本号，在每个request中独立，指示此request对应的协议版本。
  public String mRequestVersion;

  public BaseRequest(String strCmd,String requestVersion)
  {
    mCommand = strCmd;
    mRequestVersion = requestVersion;
  }

}
