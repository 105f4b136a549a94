package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.Plugin;

public abstract class GameAbstract extends Plugin implements GameInterface {
}
