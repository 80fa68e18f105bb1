package com.velvimex.map.net.bean.mapinitinfo;

/**
 * 行程地理信息
 */
public class JtEnvelope {
}
