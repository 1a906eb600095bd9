/*
 * Returns 1 from dual, a query that only needs a working database connection.
 */
package com.zenvilix.asterisk.base.mappers;

import org.apache.ibatis.annotations.Select;

public interface TestMapper {

    @Select("select 1 from dual")
    Integer dual();
}
