import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.*;

class TestProgramTest {

    // The annotation is named in full: Test here is the program under test.
    @org.junit.jupiter.api.Test
    void testPrintsTheTreeOfTheShippedTestConf() throws Exception {
        // Keep the real stream so the finally block can put it back even when Test.main throws;
        // otherwise later tests would print into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes each printed line into the buffer as it is written.
        System.setOut(new PrintStream(printed, true));
        try {
            // Test reads test.conf from the working directory, the project's root under Maven.
            Test.main();
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text.contains("Processing stream...\nDirective abc 123 zzz \"free text\"\n"), text);
        assertTrue(text.contains("<Container> first\n  Molecule 8 7 6 cba\n  <Container> nested\n    Country Iceland 5\n  </Container>\n</Container>\nDone.\n"), text);
    }
}
