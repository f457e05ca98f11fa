// A short example of the com.fenrelin library: a configuration and an e-mail address.
import com.fenrelin.util.ElectronicMailAddress;
import com.fenrelin.util.conf.*;
import java.io.ByteArrayInputStream;

String text = "Name backup\n<Copy Nightly>\n  Source /home\n</Copy>\n";
ConfigurationResource resource = new ConfigurationResource(new ByteArrayInputStream(text.getBytes()),
    new Rule("Name", "text"), new Rule("<Copy>", "text"), new Rule("Source", "scope=Copy", "path"));
ContainerRoot root = resource.processStream();
System.out.println("Name:   " + root.getAtom("Name", 0));
System.out.println("Copy:   " + root.getBranches("Copy")[0].getValue());
System.out.println("Source: " + root.getBranches("Copy")[0].getAtom("Source", 0));

ElectronicMailAddress address = new ElectronicMailAddress("Jane Doe <jane@example.com>");
System.out.println("Mail:   " + address.getDN() + "<" + address.getLP() + "@" + address.getIDN() + ">");
/exit
