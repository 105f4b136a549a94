/*
 * Passes the stored JSONArray of game data to the setUserGameData method of the "unifylogin"
 * plugin. The plugin is looked up without initialising it, and the call is posted to
 * ThreadManager's handler.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.utils.ThreadManager;

import org.json.JSONArray;

final class SetUserGameDataTask
  implements Runnable
{
  final JSONArray gameData;
  
  SetUserGameDataTask(JSONArray paramJSONArray)
  {
    // The array reference is kept as given, so the plugin sees any change made to it before the
    // posted call runs.
    gameData = paramJSONArray;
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
        localUnifyLoginInterface.setUserGameData(SetUserGameDataTask.this.gameData);
      }
    });
  }
}
