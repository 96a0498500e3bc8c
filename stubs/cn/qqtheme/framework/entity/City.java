package cn.qqtheme.framework.entity;

/**
 * Replacement for AndroidPicker's City entity (not served): a city.
 */
public class City extends Area {
}
