package com.zendanix.reader;

import cn.hutool.core.util.ObjectUtil;

public class BeanUtil {

    /**
     * 判断对象是否存在且不为空
     *
     * @param obj 对象
     * @return 不为null且不为空字符串、空集合时为true
     */
    public static boolean isNotEmpty(Object obj) {
        return ObjectUtil.isNotEmpty(obj);
    }
}
