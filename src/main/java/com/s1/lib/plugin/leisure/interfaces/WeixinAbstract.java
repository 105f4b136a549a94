package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.Plugin;

public abstract class WeixinAbstract extends Plugin implements WeixinInterface {
}
