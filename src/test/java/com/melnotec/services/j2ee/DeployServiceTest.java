/*
 * Each test gets a fresh DeployNode in a temporary folder, started before the test and stopped
 * after it. TestWebDeployer's recorded calls are cleared after the start, so assertions see only
 * what the test itself caused. Commands go through run, which sets the arguments and executes. The
 * tests expect exit status 1 from each command that succeeds, and list and row read the LIST
 * output by finding the application name between spaces. Several tests stop the node, edit its
 * configuration, switch it to a second node folder or replace it, and start it again. The After
 * method stops whatever node the field holds at the end.
 */
package com.melnotec.services.j2ee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.j2ee.DEPLOYCommand;
import com.melnotec.services.command.j2ee.DEPLOYGROUPCommand;
import com.melnotec.services.command.j2ee.MAKE_PARCommand;
import com.melnotec.services.command.j2ee.PREPARECommand;
import com.melnotec.services.command.j2ee.REMOVECommand;
import com.melnotec.services.command.j2ee.VALIDATEAPPSTARTCommand;
import com.melnotec.services.command.j2ee.VALIDATEARCHIVECommand;
import com.melnotec.services.command.j2ee.LISTCommand;
import com.melnotec.services.command.j2ee.STARTCommand;
import com.melnotec.services.command.j2ee.STATUSCommand;
import com.melnotec.services.command.j2ee.STOPCommand;
import com.melnotec.services.command.j2ee.UNDEPLOYCommand;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The j2ee shell's application commands against the DeployService of a node started in-process.
 */
public class DeployServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Some tests replace this node or switch it to another node folder; the After method stops
     * whichever one is current.
     */
    private DeployNode node;

    @Before
    public void start() throws Exception {
        node = new DeployNode(tmp.newFolder("install"));
        node.start();
        // Cleared after the start, because starting the node can itself call the test deployer for
        // applications it already has.
        TestWebDeployer.calls.clear();
    }

    @After
    public void stop() {
        // node stays null when the Before method failed before assigning it.
        if (node != null)
            node.stop();
    }

    static CommandOutput run(Command command, String... args) {
        // The varargs become the command's positional arguments. The returned output carries the
        // exit status, the printed text and any cause.
        command.setArguments(Arrays.asList(args));
        return command.execute();
    }

    static String list() {
        return run(new LISTCommand()).getOutput();
    }

    /** The row of the list for an application: its state, type and deployment time. */
    static String row(String name) {
        String out = list();
        // Framing the name with spaces stops hello.jar from matching inside a longer name. indexOf
        // is case-sensitive, so hello.jar and HELLO.jar find different rows. On a miss the whole
        // list becomes the assertion message.
        int at = out.indexOf(" " + name + " ");
        assertTrue(out, at >= 0);
        return out.substring(at, out.indexOf('\n', at));
    }

    @Test
    public void anEjbJarAWarAndAnEarAreDeployedStoppedStartedKeptOverARestartAndUndeployed() throws Exception {
        File jar = DeployNode.ejbJar(tmp.newFile("hello.jar"), "HelloBean");
        File war = DeployNode.war(tmp.newFile("hello.war"));
        File ear = DeployNode.ear(tmp.newFile("app.ear"), "appweb");
        for (File f : new File[] { jar, war, ear })
            assertEquals(1, run(new DEPLOYCommand(), f.getPath()).getExitStatus());
        // The pattern requires the name, Started and EJB-JAR in their columns, then a time
        // beginning with a three-letter day and month, for example "Mon Jan".
        assertTrue(row("hello.jar"), row("hello.jar").matches(" hello.jar +Started +EJB-JAR +\\w{3} \\w{3} .*"));
        assertTrue(row("hello.war"), row("hello.war").contains("Started        WAR"));
        assertTrue(row("app.ear"), row("app.ear").contains("Started        EAR"));
        // Each recorded call is verb, archive and context root. A war's context is its file name
        // without the extension ("hello"); an ear's comes from application.xml ("appweb").
        assertTrue(TestWebDeployer.calls.toString(), TestWebDeployer.calls.containsAll(Arrays.asList(
                "prepare hello.war hello", "start hello.war hello", "start app.ear appweb")));
        assertTrue(new File(node.archives(), "public_html/appweb/index.html").isFile());
        // An ear is expanded under a version folder, app.ear_V1, with each module unpacked in a
        // folder named after its archive.
        assertTrue(new File(node.archives(), "app.ear/app.ear_V1/ejb.jar/META-INF/ejb-jar.xml").isFile());
        // Kept to compare the whole row after the restart, deployment time included.
        String deployed = row("hello.war");

        assertEquals(1, run(new STOPCommand(), "hello.war").getExitStatus());
        // The freshly deployed jar is only prepared after the restart; stopping then starting it
        // must bring it back to Started.
        assertTrue(row("hello.war"), row("hello.war").contains("Not Started"));
        assertEquals(1, run(new STOPCommand(), "hello.jar").getExitStatus());
        assertEquals(1, run(new STARTCommand(), "hello.jar").getExitStatus());
        assertTrue(row("hello.jar"), row("hello.jar").contains("Started        EJB-JAR"));

        // what create_cluster leaves for a node's auto-start applications is deployed at its start, once
        File autodeploy = new File(node.archives(), "autodeploy");
        autodeploy.mkdirs();
        DeployNode.ejbJar(new File(autodeploy, "auto.jar"), "AutoBean");
        TestWebDeployer.calls.clear();
        node.stop();
        node.start();
        assertTrue(row("auto.jar"), row("auto.jar").contains(" Started "));
        // The autodeploy folder is emptied once its archives are deployed, so a later start does
        // not deploy them again.
        assertEquals(0, autodeploy.list().length);
        // "Started" plus four spaces and "Not Started" are both 11 characters, so the columns line
        // up. The row must otherwise be identical, showing that a stopped war stays stopped over a
        // restart and keeps its deployment time.
        assertEquals(deployed.replace("Started    ", "Not Started"), row("hello.war"));
        // Although not started, the stopped war is prepared again at the restart.
        assertTrue(TestWebDeployer.calls.toString(), TestWebDeployer.calls.contains("prepare hello.war hello"));
        assertTrue(row("hello.jar"), row("hello.jar").contains(" Started "));
        assertTrue(row("app.ear"), row("app.ear").contains(" Started "));

        assertEquals(1, run(new UNDEPLOYCommand(), "app.ear").getExitStatus());
        assertFalse(list().contains("app.ear"));
        assertFalse(new File(node.archives(), "app.ear").exists());
        // Undeploying the ear also removes the web content laid out for its web module's context.
        assertFalse(new File(node.archives(), "public_html/appweb").exists());
        assertTrue(TestWebDeployer.calls.toString(), TestWebDeployer.calls.contains("remove app.ear appweb"));
    }

    @Test
    public void twoApplicationsWhoseNamesDifferOnlyInCaseAreEachListedWithTheirOwnState() throws Exception {
        assertEquals(1, run(new DEPLOYCommand(), DeployNode.ejbJar(tmp.newFile("hello.jar"), "HelloBean").getPath()).getExitStatus());
        // The two archives differ only in case and hold different beans, so they must be kept as
        // two applications.
        assertEquals(1, run(new DEPLOYCommand(), DeployNode.ejbJar(tmp.newFile("HELLO.jar"), "OtherBean").getPath()).getExitStatus());
        assertEquals(1, run(new STOPCommand(), "HELLO.jar").getExitStatus());
        assertTrue(row("hello.jar"), row("hello.jar").contains(" Started "));
        assertTrue(row("HELLO.jar"), row("HELLO.jar").contains("Not Started"));
    }

    @Test
    public void aMissingFileANonArchiveAndAWebModuleWithoutDeployerAreRefusedAndLeaveNothingDeployed() throws Exception {
        CommandOutput out = run(new DEPLOYCommand(), new File(tmp.getRoot(), "missing.jar").getPath());
        // The tests expect status 6 for a refused deployment, with the reason in the cause.
        assertEquals(6, out.getExitStatus());
        assertTrue(out.getCause().getMessage(), out.getCause().getMessage().startsWith("Could not find file ["));

        File text = tmp.newFile("notes.jar");
        // A file with a .jar name but plain-text content must be recognized as not being an
        // archive.
        java.nio.file.Files.write(text.toPath(), "not an archive".getBytes());
        out = run(new DEPLOYCommand(), text.getPath());
        assertEquals(6, out.getExitStatus());
        assertTrue(out.getCause().getMessage(), out.getCause().getMessage().endsWith("notes.jar Not a proper archive file"));

        // without a deployer for web modules (no web container, the test's web deployer left out)
        node.stop();
        java.nio.file.Path config = new File(node.nodeDir(), "config/server-config.xml").toPath();
        // The node is stopped before its server-config.xml is edited, and DeployNode has already
        // disabled WebContainer. Disabling TestWebDeployer therefore leaves no deployer for web
        // modules at the next start.
        java.nio.file.Files.write(config, java.nio.file.Files.readString(config).replace(
                "name=\"TestWebDeployer\" enabled=\"true\"", "name=\"TestWebDeployer\" enabled=\"false\"").getBytes());
        node.start();
        File war = DeployNode.war(tmp.newFile("site.war"));
        try {
            // Called on the service directly rather than through a command, so the
            // J2eeDeploymentException and its exact message reach the test.
            node.service().deployApplicationSync(war.getPath(), new Properties());
            fail();
        } catch (J2eeDeploymentException e) {
            assertEquals("Application [site.war] has web modules, and no deployer for web modules is registered"
                    + " (the WebContainer is not running)", e.getMessage());
        }
        // With nothing deployed the test expects LIST to return status 2.
        assertEquals(2, run(new LISTCommand()).getExitStatus());
        assertEquals(Arrays.asList("public_html"), Arrays.asList(node.archives().list()));
        // The failed deployment leaves only the public_html folder, and it is empty.
        assertEquals(0, new File(node.archives(), "public_html").list().length);
    }

    @Test
    public void aPreparedApplicationStartsIsRemovedOnlyWhenStoppedAndItsArchiveAndStartAreValidated() throws Exception {
        File jar = DeployNode.ejbJar(tmp.newFile("prep.jar"), "PrepBean");
        assertEquals(1, run(new PREPARECommand(), jar.getPath()).getExitStatus());
        assertTrue(row("prep.jar"), row("prep.jar").contains("Not Started"));
        String valid = run(new VALIDATEAPPSTARTCommand(), "prep.jar").getOutput();
        // The ejb-class named in the descriptor is TestWebDeployer, chosen only because the class
        // is on the test class path, so the load check passes.
        assertTrue(valid, valid.contains("prep.jar/PrepBean ejb-class [" + TestWebDeployer.class.getName() + "] loads"));
        assertTrue(valid, valid.contains("A deployer is registered for each module of [prep.jar]"));
        assertEquals(1, run(new STARTCommand(), "prep.jar").getExitStatus());
        assertTrue(row("prep.jar"), row("prep.jar").contains(" Started "));

        CommandOutput out = run(new REMOVECommand(), "prep.jar");
        // Removal of a running application is refused with status 3, and the application stays
        // until it is stopped.
        assertEquals(3, out.getExitStatus());
        assertEquals("Application [prep.jar] running : stop it first to remove", out.getCause().getMessage());
        assertEquals(1, run(new STOPCommand(), "prep.jar").getExitStatus());
        assertEquals(1, run(new REMOVECommand(), "prep.jar").getExitStatus());
        assertFalse(list().contains("prep.jar"));
        assertFalse(new File(node.archives(), "prep.jar").exists());

        Properties verbose = new Properties();
        verbose.setProperty("verbose", "true");
        VALIDATEARCHIVECommand validate = new VALIDATEARCHIVECommand();
        // The verbose flag is passed as Properties, and run then supplies the archive path as the
        // positional argument.
        validate.setArguments(verbose);
        out = run(validate, DeployNode.ear(tmp.newFile("good.ear"), "good").getPath());
        assertTrue(out.getOutput(), out.getOutput().contains("validation succeeded with some warnings"));
        assertTrue(out.getOutput(), out.getOutput().contains("Failures : 0"));
        // The test expects a valid ear to pass with warnings only, such as the missing server
        // descriptor reported below.
        assertTrue(out.getOutput(), out.getOutput().contains("Successes : 7"));
        assertTrue(out.getOutput(), out.getOutput().contains("[good.ear/ejb.jar] is a readable EJB-JAR archive"));
        assertTrue(out.getOutput(), out.getOutput().contains("[good.ear] has no melnotec-j2ee-server.xml"));

        // The flag is set again before the command object is reused for the next archive.
        validate.setArguments(verbose);
        out = run(validate, DeployNode.jar(tmp.newFile("nodd.jar"), new Object[] { "readme.txt", "x" }).getPath());
        assertTrue(out.getOutput(), out.getOutput().contains("validation failed"));
        // A jar without an EJB descriptor is still read as an EJB-JAR archive: one check passes
        // and one fails.
        assertTrue(out.getOutput(), out.getOutput().contains("Failures : 1\n\n[[nodd.jar] has no META-INF/ejb-jar.xml]"));
        assertTrue(out.getOutput(), out.getOutput().contains("Successes : 1\n\n[[nodd.jar] is a readable EJB-JAR archive]"));

        File broken = DeployNode.jar(tmp.newFile("broken.jar"), new Object[] { "META-INF/ejb-jar.xml",
                String.format(DeployNode.EJB_JAR_XML, "Lost", "javax.ejb.EJBHome", "javax.ejb.EJBObject", "no.such.Bean") });
        Properties startValidation = new Properties();
        // With start validation on, deployApplicationSync deploys the archive and then refuses to
        // start it when a check fails, as no.such.Bean cannot load.
        startValidation.setProperty("app-start-validation", "true");
        try {
            node.service().deployApplicationSync(broken.getPath(), startValidation);
            fail();
        } catch (J2eeDeploymentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Application [broken.jar] was deployed and not started: "
                    + "its start failed validation: broken.jar/Lost ejb-class [no.such.Bean] does not load"));
        }
        assertTrue(row("broken.jar"), row("broken.jar").contains("Not Started"));
        out = run(new VALIDATEAPPSTARTCommand(), "broken.jar");
        // The application stays deployed but not started. Validating its start again through the
        // command fails with status 6.
        assertEquals(6, out.getExitStatus());
        assertTrue(out.getOutput(), out.getOutput().contains("Could not validate application [broken.jar]"));
        assertTrue(out.getCause().getMessage(), out.getCause().getMessage().startsWith("Application [broken.jar] failed "
                + "start validation: broken.jar/Lost ejb-class [no.such.Bean] does not load"));
    }

    @Test
    public void anExplodedFolderAGroupAndAPreparedArchiveDistributedOnlineAndOffline() throws Exception {
        File dir = tmp.newFolder("exploded.war");
        new File(dir, "WEB-INF").mkdirs();
        java.nio.file.Files.write(new File(dir, "WEB-INF/web.xml").toPath(), DeployNode.WEB_XML.getBytes());
        // A folder is deployed as is. Its name, minus .war, gives the context "exploded" under
        // public_html.
        assertEquals(1, run(new DEPLOYCommand(), dir.getPath()).getExitStatus());
        assertTrue(row("exploded.war"), row("exploded.war").contains("Started        Exploded WAR"));
        assertTrue(new File(node.archives(), "public_html/exploded/WEB-INF/web.xml").isFile());

        File one = DeployNode.ejbJar(tmp.newFile("one.jar"), "One");
        File two = DeployNode.ejbJar(tmp.newFile("two.jar"), "Two");
        DEPLOYGROUPCommand group = new DEPLOYGROUPCommand();
        // A raw list holding "false" is given before run passes the two jar paths.
        group.setArguments(new java.util.ArrayList(Arrays.asList(new String[] { "false" })));
        assertEquals(1, run(group, one.getPath(), two.getPath()).getExitStatus());
        assertTrue(row("one.jar").contains(" Started ") && row("two.jar").contains(" Started "));
        // Both jars of the group must share one class loader.
        assertSame(node.service().getApplicationObject("one.jar").getClassLoaderInfo().getClassLoader(),
                node.service().getApplicationObject("two.jar").getClassLoaderInfo().getClassLoader());

        // A version folder with no deployed application behind it, which CLEANARCHIVES should
        // remove.
        File orphan = new File(node.archives(), "left.jar/left.jar_V1");
        orphan.mkdirs();
        java.io.InputStream in = System.in;
        // The command asks for confirmation on the console; "y" answers it, and System.in is
        // restored afterwards.
        System.setIn(new java.io.ByteArrayInputStream("y\n".getBytes()));
        try {
            assertEquals(1, run(new com.melnotec.services.command.j2ee.CLEANARCHIVESCommand()).getExitStatus());
        } finally {
            System.setIn(in);
        }
        assertFalse(new File(node.archives(), "left.jar").exists());
        assertTrue(new File(node.archives(), "one.jar").isDirectory());

        assertEquals(1, run(new MAKE_PARCommand(), "one.jar").getExitStatus());
        // MAKE_PAR writes the prepared archive under the node folder's parchives, named after the
        // application with .par appended.
        File par = new File(node.nodeDir(), "parchives/one.jar.par");
        assertTrue(par.isFile());
        byte[] bytes = java.nio.file.Files.readAllBytes(par.toPath());
        assertEquals(1, run(new UNDEPLOYCommand(), "one.jar").getExitStatus());
        // online: what distribute_app hands the other server's DeployService
        node.server.getDeployService().distributeApplication("one.jar", bytes);
        assertTrue(row("one.jar"), row("one.jar").contains(" Started "));

        // offline: into the folder of a node that is down, which registers it when it starts
        File second = secondNode();
        com.melnotec.services.command.j2ee.J2EECommandHelper.distributeApplicationOffline("two.jar",
                node.install.getPath(), "second");
        assertTrue(new File(second, "archives/two.jar/two.jar_V1/application.ser").isFile());
        node.stop();
        // Switching the node name makes the next start run the second node, whose own
        // deploy-config.xml registers two.jar. one.jar belongs only to the default node and must
        // not appear.
        node.node = "second";
        node.start();
        assertTrue(row("two.jar"), row("two.jar").contains(" Started "));
        assertFalse(list().contains("one.jar"));
        assertTrue(java.nio.file.Files.readString(new File(second, "config/deploy-config.xml").toPath()).contains(
                "name=\"two.jar\" type=\"2\" version=\"1\""));
    }

    @Test
    public void statusEjbListsTheBeansOfTheEjbModulesAndDeploytoolShowsTheApplications() throws Exception {
        assertEquals(1, run(new DEPLOYCommand(), DeployNode.ejbJar(tmp.newFile("beans.jar"), "CartBean").getPath())
                .getExitStatus());
        assertEquals(1, run(new DEPLOYCommand(), DeployNode.ear(tmp.newFile("shop.ear"), "shop").getPath())
                .getExitStatus());
        // STATUS ejb lists each application with its EJB modules and beans, indented one level per
        // step. Both the standalone jar and the ear's ejb.jar must appear.
        String status = run(new STATUSCommand(), "ejb").getOutput();
        assertTrue(status, status.contains(" EJB Container    [stand-in: beans are listed, none is served]\n"
                + " Application      [beans.jar] Started\n   EJB Module     [beans.jar]\n"
                + "     Bean         [CartBean (session)]"));
        assertTrue(status, status.contains("   EJB Module     [ejb.jar]\n     Bean         [EarBean (session)]"));
        // With an application name given, only that application's beans are listed.
        status = run(new STATUSCommand(), "ejb", "shop.ear").getOutput();
        assertTrue(status, status.contains("[EarBean (session)]") && !status.contains("CartBean"));

        // The deploy tool opens a window, so the rest of the test is skipped on a headless
        // machine.
        org.junit.Assume.assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
        CommandOutput out = run(new com.melnotec.services.command.j2ee.DEPLOYTOOLCommand());
        assertEquals(out.getOutput(), 1, out.getExitStatus());
        javax.swing.JFrame frame = null;
        for (java.awt.Frame f : java.awt.Frame.getFrames())
            if (f.isDisplayable() && f.getTitle().equals("DeployTool - default"))
                frame = (javax.swing.JFrame) f;
        assertTrue(frame != null);
        try {
            // The application list is taken as the second component of the frame's content pane,
            // inside a scroll pane.
            javax.swing.JList apps = (javax.swing.JList) ((javax.swing.JScrollPane) frame.getContentPane()
                    .getComponent(1)).getViewport().getView();
            assertEquals("beans.jar  EJB-JAR  Started", apps.getModel().getElementAt(0));
            // A second DEPLOYTOOL while the window is open must return status 2. The frame is
            // disposed in any case.
            assertEquals(2, run(new com.melnotec.services.command.j2ee.DEPLOYTOOLCommand()).getExitStatus());
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void theStartupHooksAndStateListenersOfDeployConfigAreTold() throws Exception {
        node.stop();
        File config = new File(node.nodeDir(), "config/deploy-config.xml");
        // The deploy-config.xml is rewritten while the node is down, registering TestHook as both
        // a startup hook and an application state listener.
        java.nio.file.Files.write(config.toPath(), ("<deploy-config><startup-hook class-name=\"" + TestHook.class.getName()
                + "\"/><application-state-listener class-name=\"" + TestHook.class.getName()
                + "\"/></deploy-config>").getBytes());
        TestHook.calls.clear();
        node.start();
        assertEquals(Arrays.asList("start", "postAutoStartAppsStart"), TestHook.calls);
        assertEquals(1, run(new DEPLOYCommand(), DeployNode.ejbJar(tmp.newFile("told.jar"), "Told").getPath())
                .getExitStatus());
        assertEquals(1, run(new UNDEPLOYCommand(), "told.jar").getExitStatus());
        // A deploy then an undeploy must report prepared, started, stopped and removed in that
        // order, after the two startup calls.
        assertEquals(Arrays.asList("start", "postAutoStartAppsStart", "applicationPrepared", "applicationStarted",
                "applicationStopped", "applicationRemoved"), TestHook.calls);
        node.stop();
        // Stopping the node adds the two shutdown calls at positions 6 and 7. The node is then
        // started again so the After method has a running node to stop.
        assertEquals(Arrays.asList("preAppsShutdown", "stop"), TestHook.calls.subList(6, 8));
        node.start();
    }

    @Test
    public void aWarDistributedToAnotherNodeIsServedAndUndeployedWithinThatNodesFolders() throws Exception {
        assertEquals(1, run(new DEPLOYCommand(), DeployNode.war(tmp.newFile("shop.war")).getPath()).getExitStatus());
        File first = new File(node.archives(), "public_html/shop/WEB-INF/web.xml");
        // The prepared archive is taken from the default node before switching, for the online
        // distributions below.
        byte[] par = node.service().makePreparedArchive("shop.war", new Properties());
        File second = secondNode();
        com.melnotec.services.command.j2ee.J2EECommandHelper.distributeApplicationOffline("shop.war",
                node.install.getPath(), "second");
        node.stop();
        node.node = "second";
        node.start();
        File served = new File(second, "archives/public_html/shop");
        // The war's web content must be served from the second node's own public_html, not the
        // default node's.
        assertEquals(served.toURI().toURL(), node.service().getApplicationObject("shop.war").getWARMetaInfo()[0]
                .getWebContentServeLocation());
        // online, twice: each replaces the application the node had
        node.server.getDeployService().distributeApplication("shop.war", par);
        // Distributing the same bytes twice must replace the application each time and keep its
        // serve location.
        node.server.getDeployService().distributeApplication("shop.war", par);
        assertEquals(served.toURI().toURL(), node.service().getApplicationObject("shop.war").getWARMetaInfo()[0]
                .getWebContentServeLocation());
        assertEquals(1, run(new UNDEPLOYCommand(), "shop.war").getExitStatus());
        assertFalse(served.exists());
        // Undeploying on the second node removes only its own web folder; the default node's copy
        // is left in place.
        assertTrue(first.isFile());
    }

    @Test
    public void distributeAppFromTheRemoteShellLogsInToTheTargetAndLeavesNoFolderBehind() throws Exception {
        assertEquals(1, run(new DEPLOYCommand(), DeployNode.ejbJar(tmp.newFile("far.jar"), "Far").getPath())
                .getExitStatus());
        File second = secondNode();
        File dir = tmp.newFolder("shell");
        // The script's first distribute_app gives a wrong password for the target server and must
        // fail its login. The second distributes offline into node second. The shell itself logs
        // in with the arguments given after the script.
        Process p = com.melnotec.TestNode.remoteShell(dir, "distribute_app -application far.jar -offline false -ip 127.0.0.1 -port "
                + node.port + " -realm system -user root -password wrong -vhost default\ndistribute_app -application"
                + " far.jar -offline true -installdir " + node.install.getPath() + " -nodedir second\nbye\n", new String[] {
                "-ip", "127.0.0.1", "-port", String.valueOf(node.port), "-realm", "system", "-user", "root", "-password",
                "melnotec" });
        // The output is read to the end before waiting, so the process cannot block on a full
        // output pipe.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        assertTrue(out, out.contains("FailedLoginException: Wrong password for user [root]"));
        // Exactly one distribution is reported: the message's first and last positions must
        // coincide.
        assertTrue(out, out.indexOf("Distributed application [far.jar]") == out.lastIndexOf("Distributed application"));
        assertTrue(new File(second, "archives/far.jar/far.jar_V1/application.ser").isFile());
        // The shell's working folder must hold only login.cfg afterwards.
        assertEquals(Arrays.asList("login.cfg"), Arrays.asList(dir.list()));
    }

    @Test
    public void thePreparedArchiveOfANodeInAFolderGivenByARelativePathKeepsTheEntryNames() throws Exception {
        node.stop();
        // The install folder is given as a path relative to the working directory, the case this
        // test covers.
        node = new DeployNode(new File("").getAbsoluteFile().toPath().relativize(tmp.newFolder("relative").toPath())
                .toFile());
        node.start();
        assertEquals(1, run(new DEPLOYCommand(), DeployNode.ejbJar(tmp.newFile("one.jar"), "One").getPath())
                .getExitStatus());
        java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(
                node.service().makePreparedArchive("one.jar", new Properties())));
        java.util.List names = new java.util.ArrayList();
        for (java.util.zip.ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry())
            names.add(e.getName());
        // Entry names must start at the version folder, one.jar_V1/, whatever path the node folder
        // was given by.
        assertTrue(names.toString(), names.contains("one.jar_V1/one.jar/META-INF/ejb-jar.xml"));
    }

    @Test
    public void aNodeInAFolderWithASpaceRemovesTheWebContentOfAWebModuleWhenItIsUndeployedOrItsEarFails() throws Exception {
        node.stop();
        // A node whose install path contains a space, for both the undeploy and the failed-ear
        // checks.
        node = new DeployNode(tmp.newFolder("my install"));
        node.start();
        assertEquals(1, run(new DEPLOYCommand(), DeployNode.war(tmp.newFile("space.war")).getPath()).getExitStatus());
        File served = new File(node.archives(), "public_html/space");
        assertTrue(new File(served, "index.html").isFile());
        assertEquals(1, run(new UNDEPLOYCommand(), "space.war").getExitStatus());
        assertFalse(served.exists());

        // unchecked, the web module is laid out before the connector application.xml names is found missing
        File ear = DeployNode.jar(tmp.newFile("half.ear"), new Object[] { "META-INF/application.xml",
                String.format(DeployNode.APPLICATION_XML, "gone.rar", "web.war", "half").replace("ejb>", "connector>"),
                "web.war", java.nio.file.Files.readAllBytes(DeployNode.war(tmp.newFile("in.war")).toPath()) });
        Properties unchecked = new Properties();
        // With archive validation off, the missing connector is found only during deployment,
        // after the web module's content has been laid out.
        unchecked.setProperty(com.melnotec.services.j2ee.spi.DeployProperties.APP_ARCHIVE_VALIDATION, "false");
        try {
            node.service().deployApplicationSync(ear.getPath(), unchecked);
            fail();
        } catch (J2eeDeploymentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("[gone.rar]"));
        }
        // The failed deployment must remove the web content it had already laid out for context
        // half.
        assertFalse(new File(node.archives(), "public_html/half").exists());
    }

    /** The folder of a second node, with the default node's configuration and an empty deploy-config.xml. */
    private File secondNode() throws java.io.IOException {
        File second = new File(node.install, "nodes/second");
        // Copies the default node's configuration, then overwrites deploy-config.xml with the
        // template, so the second node starts with no applications of its own.
        copy(new File(node.install, "nodes/default/config"), new File(second, "config"));
        java.nio.file.Files.copy(new File(node.install, "templates/deploy-config.xml").toPath(),
                new File(second, "config/deploy-config.xml").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return second;
    }

    private static void copy(File from, File to) throws java.io.IOException {
        to.mkdirs();
        // The copy is flat, one level, and Files.copy without REPLACE_EXISTING throws if a file is
        // already there. The second node can therefore be set up only once per test.
        for (File f : from.listFiles())
            java.nio.file.Files.copy(f.toPath(), new File(to, f.getName()).toPath());
    }
}
