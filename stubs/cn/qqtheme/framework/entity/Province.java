package cn.qqtheme.framework.entity;

/**
 * Replacement for AndroidPicker's Province entity (not served): a province.
 */
public class Province extends Area {
}
