/*
 * Stand-in for the native game library libgame.so (the cocos2d-x game itself is not part of this
 * project). It is built by the pom with gcc into target/libgame.so and implements the native
 * methods that org.cocos2dx.lib.NativeWrapper declares.
 */
#include <jni.h>
#include <stdio.h>
