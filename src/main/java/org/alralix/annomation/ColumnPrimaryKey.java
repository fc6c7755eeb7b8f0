/*
 * Marks the primary-key field. Its Type enum carries the SQL text that follows the column name.
 * AUTO_INCREMENT is the default.
 */
package org.alralix.annomation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键列, 与 ColumnInt 一起使用
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ColumnPrimaryKey {

    Type TYPE() default Type.AUTO_INCREMENT;

    enum Type {
        /**
         * 自增主键, 插入时不写该列
         */
        AUTO_INCREMENT(" integer primary key autoincrement");

        private final String content;

        Type(String content) {
            this.content = content;
        }

        /**
         * 紧跟在列名后的类型文本, 以空格开头
         */
        public String getContent() {
            // The text starts with a space, so it can be appended straight after the column name.
            return content;
        }
    }
}
