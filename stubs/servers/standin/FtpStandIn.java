package standin;

import java.io.File;
import java.io.IOException;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.AbstractCommand;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.impl.FtpServerContext;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * Stand-in for the apps center's FTP server, which can't be had: Apache FtpServer serving the
 * server stand-in's data folder read-only on 127.0.0.1:21 (the client always dials port 21) with
 * the logins the client uses. SYST answers UNIX, since the client's FTP library picks its
 * listing parser from that reply.
 */
public final class FtpStandIn {
	// the logins of WebService, MoreActivity and UpdateActivity
	private static final String[][] LOGINS = { { "FTP_USER", "FTP_PASSWORD" },
			{ "FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER" }, { "FTP_TEST_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER" } };

	private FtpServer server;

	public void start(File root) throws FtpException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		for (String[] login : LOGINS) {
			// no WritePermission: read-only
			BaseUser user = new BaseUser();
			user.setName(login[0]);
			user.setPassword(login[1]);
			user.setHomeDirectory(root.getAbsolutePath());
			users.save(user);
		}
		factory.setUserManager(users);
		CommandFactoryFactory commands = new CommandFactoryFactory();
		commands.addCommand("SYST", new AbstractCommand() {
			public void execute(FtpIoSession session, FtpServerContext context, FtpRequest request) throws IOException {
				session.resetState();
				session.write(new DefaultFtpReply(FtpReply.REPLY_215_NAME_SYSTEM_TYPE, "UNIX Type: L8"));
			}
		});
		factory.setCommandFactory(commands.createCommandFactory());
		server = factory.createServer();
		server.start();
	}

	public void stop() {
		server.stop();
	}
}
