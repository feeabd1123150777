/*
 * Checks, through an in-memory preview of 20 rows, that three generators follow their rules.
 * Addresses in the memo column repeat in pairs, and each starts with a postal code, followed by a
 * prefecture from AddressJaResource and full-width block numbers. Email addresses in the kind
 * column must be a lowercase word, then digits, then "@". Card numbers in the name column must
 * match the length and a prefix of some CreditCardNoRule brand. The wizard only supplies the
 * default config and is destroyed in finally.
 */
package renbera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import renbera.generator.AddressGenerator;
import renbera.generator.CreditCardNoGenerator;
import renbera.generator.EmailGenerator;
import renbera.generator.TestDataColumnConfig;
import renbera.generator.TestDataGenerationOperation;
import renbera.generator.TestDataTableConfig;
import renbera.generator.cnst.CreditCardNoRule;
import renbera.generator.types.impl.AddressType;
import renbera.generator.types.impl.CreditCardNoDataType;
import renbera.generator.types.impl.EmailDataType;
import renbera.model.Entity;
import renbera.resources.AddressJaResource;
import renbera.util.StringMatrix;
import renbera.wizards.TestDataGenerationWizard;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

/**
 * 生成の規則: 住所 (郵便番号データ、番地、繰り返し)、メールアドレス (辞書の単語)、クレジットカード番号 (ブランドの番号体系)。
 */
class GeneratorRulesPluginTest {

	@Test
	void addressMailAndCardFollowTheirData() throws Exception {
		Entity emp = TestDatabases.table(TestDatabases.sqlite("rules"), "emp");
		TestDataGenerationWizard wizard = TestDataGenerationWizard.create();
		try {
			wizard.init(emp.getSchema(), emp);
			TestDataTableConfig config = wizard.getTestDataTableConfig();
			config.setGenerationCount(20);
			config.setOutputType("9");
			AddressType address = new AddressType();
			address.setAddPostCode(true);
			address.setAddPref(true);
			address.setAddCity(true);
			address.setAddAddress(true);
			// A use count of 2 repeats each address for two rows, which is why the loop below
			// compares rows 0 and 1, 2 and 3, up to 18 and 19.
			address.setSameDataUseCount(2);
			TestDataColumnConfig[] columns = config.getColumnConfigs();
			// Address goes to column 6 (memo), email to 3 (kind) and card number to 2 (name), the
			// columns the checks below read.
			columns[6].setGenerator(new AddressGenerator(address));
			columns[3].setGenerator(new EmailGenerator(new EmailDataType()));
			columns[2].setGenerator(new CreditCardNoGenerator(new CreditCardNoDataType()));
			TestDataGenerationOperation operation = new TestDataGenerationOperation(config, emp);
			operation.run(new NullProgressMonitor());
			StringMatrix preview = operation.getPreviewData();

			List<String> addresses = preview.getColumn("memo");
			for (int i = 0; i < addresses.size(); i += 2) {
				String value = addresses.get(i);
				assertEquals(value, addresses.get(i + 1));
				// The pattern is three digits, a hyphen and four digits, then non-digits for the
				// prefecture and city, then full-width numbers joined by full-width hyphens.
				assertTrue(value.matches("\\d{3}-\\d{4}\\D+[０-９]+(－[０-９]+)*"), value);
				// substring(8) skips the eight characters of "nnn-nnnn", so the prefecture name
				// must start the rest.
				assertTrue(AddressJaResource.getPrefList().stream().anyMatch(pref -> value.substring(8).startsWith(pref)), value);
			}
			for (String mail : preview.getColumn("kind")) {
				// The mail must also contain no apostrophe.
				assertTrue(mail.matches("[a-z]+\\d+@.+") && !mail.contains("'"), mail);
			}
			for (String card : preview.getColumn("name")) {
				// A card passes if any single brand matches both its length and one of its
				// prefixes.
				assertTrue(Arrays.stream(CreditCardNoRule.values()).anyMatch(rule -> card.length() == rule.getCardNoSize()
						&& Arrays.stream(rule.getCardNoPrefixList()).anyMatch(card::startsWith)), card);
			}
		} finally {
			TestDataGenerationWizard.destroy();
		}
	}
}
