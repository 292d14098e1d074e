package galdavex.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.hibernate.EntityMode;
import org.hibernate.Session;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.Type;

/**
 * Dumps a project as XML: its properties, then one element per row named after its entity, holding the id as an
 * attribute and one child per property that has a value. A reference is written as the referenced row's id;
 * collections are left out, as the rows they hold refer back.
 */
public class ProjectDBToXMLUtil {
    private static final ProjectDBToXMLUtil instance = new ProjectDBToXMLUtil();

    public static ProjectDBToXMLUtil getInstance() {
        return instance;
    }

    public void toXML(ProjectDBUtil dbUtil, File file) throws Exception {
        Session session = dbUtil.currentSession();
        try (OutputStream out = new FileOutputStream(file)) {
            XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
            w.writeStartDocument("UTF-8", "1.0");
            w.writeStartElement("project");
            for (String key : new TreeSet<String>(dbUtil.getProperties().stringPropertyNames())) {
                w.writeStartElement("property");
                w.writeAttribute("name", key);
                w.writeCharacters(dbUtil.getProperties().getProperty(key));
                w.writeEndElement();
            }
            for (Object o : new TreeMap<Object, Object>(session.getSessionFactory().getAllClassMetadata()).values()) {
                ClassMetadata m = (ClassMetadata) o;
                for (Object row : session.createCriteria(m.getEntityName()).list()) {
                    w.writeStartElement(m.getMappedClass(EntityMode.POJO).getSimpleName());
                    w.writeAttribute(m.getIdentifierPropertyName(), String.valueOf(session.getIdentifier(row)));
                    for (String name : m.getPropertyNames()) {
                        Type type = m.getPropertyType(name);
                        Object value = m.getPropertyValue(row, name, EntityMode.POJO);
                        if (value == null || type.isCollectionType()) continue;
                        w.writeStartElement(name);
                        w.writeCharacters(String.valueOf(type.isEntityType() ? session.getIdentifier(value) : value));
                        w.writeEndElement();
                    }
                    w.writeEndElement();
                }
            }
            w.writeEndElement();
            w.writeEndDocument();
            w.close();
        } finally {
            dbUtil.closeSession();
        }
    }
}
