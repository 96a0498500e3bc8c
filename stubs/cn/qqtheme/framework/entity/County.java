package cn.qqtheme.framework.entity;

/**
 * Replacement for AndroidPicker's County entity (not served): a county.
 */
public class County extends Area {
}
