// Stand-in for the deploy tool, a separate GUI program not in this source tree that the j2ee shell's
// deploytool command loads by name: a window showing the server it is connected to and its deployed
// applications, nothing more. Only one window is open at a time.
package com.melnotec.tools;

import com.melnotec.tools.deploy.spi.ServerEnvironment;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class DeployTool extends JFrame {

	private static DeployTool open;

	public DeployTool(ServerEnvironment environment) {
		super("DeployTool - " + environment.getServerName());
		synchronized (DeployTool.class) {
			if (open != null)
				throw new IllegalStateException("DeployTool is already open");
			open = this;
		}
		getContentPane().add(new JLabel(" Connected to server [" + environment.getServerName() + "]"),
				BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(new JList(environment.getApplications())), BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				synchronized (DeployTool.class) {
					open = null;
				}
			}
		});
		setSize(480, 320);
		setVisible(true);
	}
}
