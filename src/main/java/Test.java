/*
 * Exercises the configuration library by declaring rules for test.conf, parsing the file into a
 * tree of directives and printing that tree with indentation. It then runs a few standalone checks
 * of loop counting and array cloning. traverse walks each level by following first() and then
 * next() through the siblings, and recurses into any directive that is a container.
 */
import com.fenrelin.util.conf.ConfigurationDirective;
import com.fenrelin.util.conf.ConfigurationResource;
import com.fenrelin.util.conf.ContainerRoot;
import com.fenrelin.util.conf.Rule;

import java.io.IOException;
import java.text.ParseException;

public class Test {

    public static void main(String... Args) throws IOException, ParseException {
        new Test(Args);
    }

    public Test(String... Args) throws IOException, ParseException {

        // Create a resource to read a configuration file:
        ConfigurationResource ConfResource = new ConfigurationResource("test.conf",

            new Rule("<Container>",
                "text",
                "regex=.+",
                "length=32"),

            new Rule("Directive",
                "elements=3..",
                "text",
                "regex=[a-r]+",
                "regex=[123]+",
                "equal=zzz",
                "length=32",
                "error=this is a custom error defined in Test.java"),

            new Rule("Molecule",
                "number", "error=not 1 to 8", "range=1..8",
                "number", "error=not 1 to 8", "range=1..8",
                "number", "error=not 1 to 8", "range=1..8",
                "text", "error=not a b or c", "regex=[abc]+"),

            new Rule("MoleculeC",
                "number", "error=not 1 to 8", "range=1..8",
                "copy=2",
                "text", "error=not a b or c", "regex=[abc]+"),

            new Rule("Size",
                "scope=!_rofot",
                "number", "range=long..-int",
                "range=1..2",
                "range=5..8",
                "alias=default=2"),

            new Rule("Other",
                "scope=Listen",
                "scope=IfModule",
                "text",
                "default=abcdefghijklmnopqrstuvwxyz"),

            new Rule("CustomLog",
                "text",
                "filename"),

            new Rule("Country",
                "elements=2",
                "text",
                "regex=Canada|China|England|Iceland|Poland",
                "number",
                "range=1..5")
        );

        // Convert the file into a tree of scoped objects:
        ConfResource.setWildcardFlag(true);
        // setWildcardFlag is called before processStream so that the flag applies to this parse.
        System.out.println("Processing stream...");
        // An IOException or ParseException from the parse is not caught here; it propagates out of
        // the constructor and main.
        ContainerRoot ConfContainer = ConfResource.processStream();
        // Starting with an empty indent prints top-level directives flush left, and each nesting
        // level adds two spaces.
        traverse("", ConfContainer);
        System.out.println("Done.");

        // Exercise the branch and child accessors:
        ConfContainer.getBranches();
        // The returned values are discarded, so each accessor is called only for its effect, twice
        // in a row.
        ConfContainer.getChildren();
        ConfContainer.getBranches();
        ConfContainer.getChildren();

        int Count = 3;
        // The post-decrement tests 3, 2 and 1 against zero but prints the already-lowered value,
        // so the output is Count=2, Count=1 and Count=0.
        while (Count-- > 0) {
            System.out.println("Count=" + Count);
        }

        String[] String1 = new String[] {"aaa", "bbb", "ccc"};
        // clone makes a new array, so replacing String2[2] leaves String1[2] unchanged, and the
        // next print shows "ccc -- zzz".
        String[] String2 = String1.clone();
        String2[2] = "zzz";

        System.out.println(String1[2] + " -- " + String2[2]);

        // The loop counts down inclusively and prints four lines, for 3, 2, 1 and 0.
        for (int Loop = 3; Loop >= 0 ; Loop--) {
            System.out.println("Reverse loop: " + Loop);
        }

    } // End of constructor.

    /**
     * Prints one line per directive as its literal name followed by its value, recursing
     * depth-first into containers.
     */
    void traverse(String Indent, ConfigurationDirective ConfDir) {
        for (ConfigurationDirective D = ConfDir.first(); D != null; D = D.next()) {
            System.out.println(Indent + D.getNameLiteral() + " " + D.getValue());
            if (D.isContainer()) {
                traverse(Indent + "  ", D);
                // The closing tag is printed only after all children, so nested blocks appear in
                // the output in the same order as they occur in the file.
                System.out.println(Indent + "</" + D.getName() + ">");
            }
        }
    }

} // End of class.
