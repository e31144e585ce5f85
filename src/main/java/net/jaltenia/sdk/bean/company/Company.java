/*
 * Holds a company's id and name, with accessors generated by Lombok.
 */
package net.jaltenia.sdk.bean.company;

import lombok.Data;

@Data
public class Company {

    private Long id;
    private String name;
}
