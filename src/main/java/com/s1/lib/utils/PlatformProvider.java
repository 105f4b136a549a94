package com.s1.lib.utils;

import com.s1.lib.platform.Platform;
import com.s1.lib.platform.DefaultPlatform;
import com.s1.lib.platform.PlatformVariantOne;
import com.s1.lib.platform.PlatformVariantTwo;
import com.s1.lib.platform.PlatformVariantThree;
import com.s1.lib.platform.PlatformVariantFour;

public final class PlatformProvider 
{
    private static Platform instance;
    
    private PlatformProvider()
    {}
    
    public static synchronized Platform getInstance()
    {
        if (instance == null)
        {
        	if(Platform.isVariantOne())
        	{
        		instance = new PlatformVariantOne();
        	}
        	else if(Platform.isVariantTwo())
        	{
        		instance = new PlatformVariantTwo();
        	}
        	else if(Platform.isVariantThree())
        	{
        		instance = new PlatformVariantThree();
        	}
        	else if(Platform.isVariantFour())
        	{
        		instance = new PlatformVariantFour();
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
        if (Platform.isVariantOne())
        {
            instance = new PlatformVariantOne();
        }
        else if (Platform.isVariantTwo())
        {
            instance = new PlatformVariantTwo();
        }
        else if (Platform.isVariantThree())
        {
        	instance = new PlatformVariantThree();
        }
        else if (Platform.isVariantFour())
        {
        	instance = new PlatformVariantFour();
        }
        else
        {
            instance = new DefaultPlatform();
        }
    }
}
