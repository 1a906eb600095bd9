package com.zenvilix.asterisk.mappers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.zenvilix.asterisk.base.config.C3P0DataSourceFactory;
import com.zenvilix.asterisk.base.mappers.SeqMeetingIdMapper;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.Test;

/**
 * schema.sql against the entities: the AGI server's classpath holds the base mappers and its own, so
 * every entity of both parts is known here once the session factory is built.
 */
class SchemaTest {

    @Test
    void everyEntityTableHasItsMappedColumns() throws SQLException {
        C3P0DataSourceFactory.initSqlSessionFactory();
        List<TableInfo> tables = TableInfoHelper.getTableInfos();
        assertFalse(tables.isEmpty());
        List<String> failures = new ArrayList<>();
        try (SqlSession session = C3P0DataSourceFactory.openSession(true);
             Statement statement = session.getConnection().createStatement()) {
            for (TableInfo table : tables) {
                // an entity that maps no column (a mapper's type only) still needs its table
                String columns = table.getAllSqlSelect().isEmpty() ? "1" : table.getAllSqlSelect();
                try {
                    statement.executeQuery("SELECT " + columns + " FROM " + table.getTableName() + " LIMIT 0").close();
                } catch (SQLException e) {
                    failures.add(table.getEntityType().getSimpleName() + ": " + e.getMessage());
                }
            }
            // the instant meeting ids come from this sequence
            assertTrue(session.getMapper(SeqMeetingIdMapper.class).getNextMeetingId() > 0);
        }
        assertEquals(new ArrayList<String>(), failures);
    }
}
