/*
 * The API reports version 1.2.0, with 1.1.0 as the oldest supported, plus a file to download. The
 * running plug-in is therefore outdated and refuses player commands. The console update command
 * still copies the file byte for byte to NorreLix.jar in the update folder.
 */
package top.norrelix;

import static org.junit.Assert.assertArrayEquals;
import static top.norrelix.TestServer.await;
import static top.norrelix.TestServer.run;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.junit.Test;

public class UpdateTest {

    @Test
    public void unsupportedVersionRefusesCommandsButUpdates() throws Exception {
        File jar = File.createTempFile("new", ".jar");
        Files.write(jar.toPath(), new byte[]{'P', 'K', 3, 4});
        TestServer.start(Map.of("version", "1.2.0", "support", "1.1.0", "jar", jar.getPath()), Map.of());
        await("该版本已过时");
        run("join ola");
        run("ola: /norrelix gui");
        await("[ola] [NorreLix] 该版本已过时");
        run("norrelix update");
        await("新版本已下载，重启服务器后生效");
        assertArrayEquals(Files.readAllBytes(jar.toPath()),
                Files.readAllBytes(new File(Bukkit.getUpdateFolderFile(), "NorreLix.jar").toPath()));
        TestServer.stop();
    }
}
