// Stand-in for the game's web server (the scoreboard and the game portal): listens on 127.0.0.1
// at the port given, prints each request line it receives and answers 200 with an empty body.
// Run: java -cp target/classes web.WebServer PORT
package web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class WebServer implements Runnable {
    public final ServerSocket socket;

    public WebServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static void main(String[] args) throws IOException {
        new WebServer(Integer.parseInt(args[0])).run();
    }

    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
                System.out.println("HTTP " + in.readLine());
                String header;
                while ((header = in.readLine()) != null && header.length() > 0) {
                    // the headers are read and passed over
                }
                OutputStream out = client.getOutputStream();
                out.write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
                out.flush();
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }
}
