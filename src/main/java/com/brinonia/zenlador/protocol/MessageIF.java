package com.brinonia.zenlador.protocol;

/**
 * 说明：通讯协议
 */
public interface MessageIF {
}
