/*
 * Picks one Platform implementation for the device and caches it in a static field, so every
 * caller shares one object. The vendor checks run in a fixed order and the first match wins.
 * DefaultPlatform is used when none match.
 */
package com.s1.lib.utils;

import com.s1.lib.notch.Platform;
import com.s1.lib.notch.DefaultPlatform;
import com.s1.lib.notch.XiaomiPlatform;
import com.s1.lib.notch.HuaweiPlatform;
import com.s1.lib.notch.OppoPlatform;
import com.s1.lib.notch.VivoPlatform;

public final class PlatformProvider 
{
    private static Platform instance;
    
    private PlatformProvider()
    {}
    
    /**
     * The method is synchronized so that concurrent first calls cannot each create an instance.
     * Later calls return the cached object without checking the device again.
     */
    public static synchronized Platform getInstance()
    {
        if (instance == null)
        {
        	if(Platform.isXiaomi())
        	{
        		instance = new XiaomiPlatform();
        	}
        	else if(Platform.isHuawei())
        	{
        		instance = new HuaweiPlatform();
        	}
        	else if(Platform.isOppo())
        	{
        		instance = new OppoPlatform();
        	}
        	else if(Platform.isVivo())
        	{
        		instance = new VivoPlatform();
        	}
        	else
        	{
                instance = new DefaultPlatform();
        	}
        }
        
        return instance;
    }
    
    @SuppressWarnings("unused")
	private static void createInstance()
    {
        // Uses the same vendor order as getInstance, but has no null check, so it replaces any
        // cached instance.
        if (Platform.isXiaomi())
        {
            instance = new XiaomiPlatform();
        }
        else if (Platform.isHuawei())
        {
            instance = new HuaweiPlatform();
        }
        else if (Platform.isOppo())
        {
        	instance = new OppoPlatform();
        }
        else if (Platform.isVivo())
        {
        	instance = new VivoPlatform();
        }
        else
        {
            instance = new DefaultPlatform();
        }
    }
}
