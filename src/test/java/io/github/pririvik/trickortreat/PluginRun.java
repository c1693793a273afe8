package io.github.pririvik.trickortreat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.rules.TemporaryFolder;

import io.github.pririvik.standin.StandInServer;

/**
 * The stand-in server on a fresh folder, with the plug-in loaded from target/classes as the
 * server loads plugins/*.jar: from its plugin.yml, in a class loader of its own.
 */
final class PluginRun {

    static final String TODAY = new SimpleDateFormat("yyyy.MM.dd").format(new Date());

    final File data;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final StandInServer server = new StandInServer(new PrintStream(buffer, true));

    /** config, when given, is the config.yml found in the data folder at start. */
    PluginRun(TemporaryFolder folder, String config) throws Exception {
        File plugins = folder.newFolder("plugins");
        data = new File(plugins, "Trickortreat");
        if (config != null) {
            data.mkdirs();
            Files.write(new File(data, "config.yml").toPath(), config.getBytes("UTF-8"));
        }
        server.load(new File("target/classes").toURI().toURL(), plugins);
    }

    /** Types each line at the console and returns what came back. */
    String type(String... lines) {
        buffer.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return buffer.toString();
    }

    /** Both halves of a closed wooden door whose lower half is at x, y, z. */
    void door(int x, int y, int z, String facing) {
        type("setblock " + x + " " + y + " " + z + " WOODEN_DOOR " + facing);
    }

    /** Each row of the query as its columns joined by "|". */
    List<String> rows(String sql) throws SQLException {
        try (Connection conn = connect(); ResultSet rs = conn.createStatement().executeQuery(sql)) {
            List<String> rows = new ArrayList<>();
            while (rs.next()) {
                List<String> row = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.add(rs.getString(i));
                }
                rows.add(String.join("|", row));
            }
            return rows;
        }
    }

    void sql(String update) throws SQLException {
        try (Connection conn = connect()) {
            conn.createStatement().executeUpdate(update);
        }
    }

    private Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:sqlite:" + data + "/totdatabse.db");
    }
}
