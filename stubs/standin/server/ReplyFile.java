// Part of the plain stand-in (stubs/) of the game's servers: reads a reply data file, one typed
// field a line, and writes the fields in order as the client's packets carry them (big-endian;
// a string is an unsigned short byte count and its UTF-8 bytes).
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Line format: "type value", with type one of byte, bool, short, int, long, double, string (the
 * rest of the line, may be empty). Blank lines and lines starting with '#' are skipped.
 */
final class ReplyFile {
	private ReplyFile() {
	}

	static byte[] read(File file) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int lineNo = 0;
		for (String raw : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			lineNo++;
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			int space = line.indexOf(' ');
			String type = space < 0 ? line : line.substring(0, space);
			String value = space < 0 ? "" : line.substring(space + 1).trim();
			try {
				switch (type) {
					case "byte":
						out.writeByte(Integer.parseInt(value));
						break;
					case "bool":
						out.writeByte(Boolean.parseBoolean(value) ? 1 : 0);
						break;
					case "short":
						out.writeShort(Integer.parseInt(value));
						break;
					case "int":
						out.writeInt(Integer.parseInt(value));
						break;
					case "long":
						out.writeLong(Long.parseLong(value));
						break;
					case "double":
						out.writeDouble(Double.parseDouble(value));
						break;
					case "string":
						byte[] text = value.getBytes(StandardCharsets.UTF_8);
						out.writeShort(text.length);
						out.write(text);
						break;
					default:
						throw new IOException(file + ":" + lineNo + ": unknown type " + type);
				}
			} catch (NumberFormatException e) {
				throw new IOException(file + ":" + lineNo + ": bad " + type + " value " + value);
			}
		}
		out.flush();
		return bytes.toByteArray();
	}
}
