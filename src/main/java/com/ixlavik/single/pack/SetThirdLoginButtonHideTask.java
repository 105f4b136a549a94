/*
 * Looks up the "unifylogin" plugin without initialising it, then posts a call to ThreadManager's
 * handler that passes the stored int type to setThirdLoginButtonHide.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.utils.ThreadManager;

final class SetThirdLoginButtonHideTask
  implements Runnable
{
  final int type;
  
  SetThirdLoginButtonHideTask(int paramInt)
  {
    type = paramInt;
  }
  
  @Override
  public final void run()
  {
    // The lookup runs on the caller's thread; only the setter call is posted.
    final UnifyLoginInterface localUnifyLoginInterface = (UnifyLoginInterface)PluginManager.getDefault(null).findPluginWithoutInit("unifylogin");
    ThreadManager.getHandler().post(new Runnable()
    {
      @Override
      public void run()
      {
        localUnifyLoginInterface.setThirdLoginButtonHide(SetThirdLoginButtonHideTask.this.type);
      }
    });
  }
}
