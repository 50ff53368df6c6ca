// Stand-in for sun.tools.javac.Main, the old in-process Java compiler entry point that the JDK no longer
// has and no registry serves; the JDK's own compiler (javax.tools.ToolProvider) does the compiling.
package sun.tools.javac;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class Main {

    private final OutputStream out;
    private final String program;

    public Main(OutputStream out, String program) {
        this.out = out;
        this.program = program;
    }

    /**
     * Compiles with the given javac arguments; messages go to the stream given to the constructor.
     * Returns true when the compilation succeeded.
     */
    public synchronized boolean compile(String[] argv) {
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        if (javac == null) {
            new PrintStream(out, true).println(program + ": no Java compiler in this runtime");
            return false;
        }
        // The old compiler ran no annotation processors (in process, javac would find those on the server's class path).
        String[] args = new String[argv.length + 1];
        args[0] = "-proc:none";
        System.arraycopy(argv, 0, args, 1, argv.length);
        return javac.run(null, out, out, args) == 0;
    }
}
