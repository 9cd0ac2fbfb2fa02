package com.ralbetro.sdflow;

// 数据绑定信息
public class DataBindingInfo {
}
