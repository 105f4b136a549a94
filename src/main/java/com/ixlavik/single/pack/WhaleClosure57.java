package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.utils.ThreadManager;

final class WhaleClosure57
  implements Runnable
{
  final int type;
  
  WhaleClosure57(int paramInt)
  {
    type = paramInt;
  }
  
  @Override
  public final void run()
  {
    final UnifyLoginInterface localUnifyLoginInterface = (UnifyLoginInterface)PluginManager.getDefault(null).findPluginWithoutInit("unifylogin");
    ThreadManager.getHandler().post(new Runnable()
    {
      @Override
      public void run()
      {
        localUnifyLoginInterface.setThirdLoginButtonHide(WhaleClosure57.this.type);
      }
    });
  }
}
