package com.sohu.sofa.player;

/**
 * 视频的基础显示组件
 */
public class BaseVideoView {
}
