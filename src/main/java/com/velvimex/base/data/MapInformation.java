package com.velvimex.base.data;

/**
 * Map data shared through GlobalApplication. Callers only obtain it so far.
 */
public class MapInformation
{
}
