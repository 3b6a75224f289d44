package com.velrotor.reader.base.model.templatepackage;

import com.velrotor.reader.base.database.DatabaseHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** The downloaded article template package of a customer's title folder. */
public class TemplateManifest {

    private final String customer;
    private final String folderId;

    private TemplateManifest(String customer, String folderId) {
        this.customer = customer;
        this.folderId = folderId;
    }

    /**
     * The template package that the database records for the folder, when its file is on the device.
     *
     * @throws FileNotFoundException when no package of the folder has been downloaded
     */
    public static TemplateManifest load(String customer, String folderId) throws IOException {
        TemplatePackage templatePackage = DatabaseHelper.getInstance().getTemplatePackage(customer, folderId);
        if (templatePackage == null || templatePackage.getPath() == null) {
            throw new FileNotFoundException("No template package of " + customer + "/" + folderId);
        }
        File file = new File(templatePackage.getPath());
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        return new TemplateManifest(customer, folderId);
    }

    public String getCustomer() {
        return customer;
    }

    public String getFolderId() {
        return folderId;
    }
}
