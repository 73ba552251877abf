/*
 * Assigns each kind of model component a fixed integer code from 0 to 86 and keeps a parallel name
 * table, so a code can be turned back into its constant's name by indexing the array with it. The
 * codes are plain ints rather than an enum, so nothing limits a caller to this range. The rule
 * classes store one of these codes through EntityRule.setRuleType, and EntityRule describes that
 * value as the type of component that produced the rule.
 */
package br.com.elnonix.adsrt.lib;

/**
 * Tipos de componente do modelo.
 */
public class AdsTipoComponente {
    /**
     * Zero is the code for an unknown kind. An int field that is never assigned defaults to 0, so
     * a rule whose setRuleType was never called reports DESCONHECIDO.
     */
    public final static int DESCONHECIDO = 0;
    public final static int TECNOLOGIA = 1;
    public final static int TIPO_PRIMITIVO = 2;
    public final static int TIPO_EXCECAO = 3;
    public final static int TIPO_PROPRIEDADE = 4;
    public final static int OPERACAO = 5;
    public final static int SEQUENCIA = 6;
    public final static int REQUISITO = 7;
    public final static int TIPO_REQUISITO = 8;
    /**
     * The key and constraint rule codes run from 34 to 39. For example, AuxiliaryKeyRule passes
     * REGRA_AK (34) to setRuleType and AllowableValuesRule passes REGRA_CK (36).
     */
    public final static int PROCESSO = 9;
    public final static int DOMINIO = 10;
    public final static int PROPRIEDADE = 11;
    public final static int SISTEMA = 12;
    public final static int ENTIDADE = 13;
    public final static int ATRIBUTO = 14;
    public final static int EVENTO = 15;
    public final static int TIPO_EVENTO = 16;
    public final static int EXCECAO = 17;
    public final static int FUNCAO = 18;
    public final static int PROCEDIMENTO = 19;
    public final static int PARAMETRO = 20;
    public final static int PASSAGEM_PARAMETRO = 21;
    public final static int INTERFACE = 22;
    public final static int CONSULTA = 23;
    public final static int ITEM = 24;
    public final static int TELA = 25;
    public final static int CAMPO = 26;
    public final static int TESTE = 27;
    public final static int BIBLIOTECA = 28;
    public final static int FLUXO = 29;
    public final static int IMPLEMENTACAO = 30;
    public final static int VALOR = 31;
    public final static int SQLEXPR = 32;
    public final static int UNBOUND_CUSTOM = 33;
    public final static int REGRA_AK = 34;
    public final static int REGRA_ARC = 35;
    public final static int REGRA_CK = 36;
    public final static int REGRA_FK = 37;
    public final static int REGRA_PK = 38;
    public final static int REGRA_UK = 39;
    public final static int REGRA_ACESSO = 40;
    public final static int ELEMENTO = 41;
    public final static int ATRIBUTO_REGRA = 42;
    public final static int REGRA_INDEFINIDA = 43;
    public final static int LOV = 44;
    public final static int SQL = 45;
    public final static int DECLARACAO = 46;
    public final static int MODULO = 47;
    public final static int GUIA = 48;
    public final static int TIPO_TELA = 49;
    public final static int MENU = 50;
    public final static int ITEM_MENU = 51;
    public final static int URL = 52;
    public final static int PORTAL = 53;
    public final static int CONTEUDO_PORTAL = 54;
    public final static int LAYOUT = 55;
    public final static int BUILD = 56;
    public final static int INCLUSAO_SISTEMA = 57;
    public final static int ICONE = 58;
    public final static int ATOR = 59;
    public final static int ARTEFATO = 60;
    public final static int OBJETIVO = 61;
    public final static int ATOR_PROCESSO = 62;
    public final static int EVENTO_NEGOCIO = 63;
    public final static int PROCESSO_EVENTO = 64;
    /**
     * REGRA_FK_1N and REGRA_FK_NN follow REGRA_ACESSO and the other codes numerically, even though
     * they relate to REGRA_FK (37). Every lookup indexes the name table by number, so any new code
     * must take the next free value and have its name placed at the same position in the array.
     */
    public final static int REGRA_FK_1N = 65;
    public final static int REGRA_FK_NN = 66;
    public final static int REGRA_SEQPAI = 67;
    public final static int REGRA_INFERENCIA = 68;
    public final static int REGRA_ACAO = 69;
    public final static int ARQUITETURE = 70;
    public final static int DEPENDENCIA = 71;
    public final static int ENTITY_SET = 72;
    public final static int BUILD_TASK = 73;
    public final static int BUILD_TASK_TYPE = 74;
    public final static int BUILD_TASK_ELEMENT = 75;
    public final static int PROTOTYPE = 76;
    public final static int TESTE_UNITARIO = 77;
    public final static int REGRA_LOV = 78;
    public final static int UNBOUND_SUMMARY = 79;
    public final static int FLUXO_SAIDA = 80;
    public final static int PROCESSO_OBJETIVO = 81;
    public final static int DB_PRODUCT = 82;
    public final static int BLOCK_RELATIONSHIP = 83;
    public final static int VERSION = 84;
    public final static int ARCHITECTURE_TASK = 85;
    /**
     * ORDER_BY_RULE (86) is the highest code in use, and its name sits at index 86 of the table.
     */
    public final static int ORDER_BY_RULE = 86;

    /**
     * Indexed directly by component code: tiposComponentes[ENTIDADE] is tiposComponentes[13],
     * which holds "ENTIDADE". The array has 88 entries: the 87 names for codes 0 to 86 in the same
     * order as the constants, plus a trailing empty string at index 87. So code 87 yields "",
     * while a negative code, or one of 88 or more, throws ArrayIndexOutOfBoundsException.
     */
    public final static String [] tiposComponentes = {
        "DESCONHECIDO",
        "TECNOLOGIA",
        "TIPO_PRIMITIVO",
        "TIPO_EXCECAO",
        "TIPO_PROPRIEDADE",
        "OPERACAO",
        "SEQUENCIA",
        "REQUISITO",
        "TIPO_REQUISITO",
        "PROCESSO",
        "DOMINIO",
        "PROPRIEDADE",
        "SISTEMA",
        "ENTIDADE",
        "ATRIBUTO",
        "EVENTO",
        "TIPO_EVENTO",
        "EXCECAO",
        "FUNCAO",
        "PROCEDIMENTO",
        "PARAMETRO",
        "PASSAGEM_PARAMETRO",
        "INTERFACE",
        "CONSULTA",
        "ITEM",
        "TELA",
        "CAMPO",
        "TESTE",
        "BIBLIOTECA",
        "FLUXO",
        "IMPLEMENTACAO",
        "VALOR",
        "SQLEXPR",
        "UNBOUND_CUSTOM",
        "REGRA_AK",
        "REGRA_ARC",
        "REGRA_CK",
        "REGRA_FK",
        "REGRA_PK",
        "REGRA_UK",
        "REGRA_ACESSO",
        "ELEMENTO",
        "ATRIBUTO_REGRA",
        "REGRA_INDEFINIDA",
        "LOV",
        "SQL",
        "DECLARACAO",
        "MODULO",
        "GUIA",
        "TIPO_TELA",
        "MENU",
        "ITEM_MENU",
        "URL",
        "PORTAL",
        "CONTEUDO_PORTAL",
        "LAYOUT",
        "BUILD",
        "INCLUSAO_SISTEMA",
        "ICONE",
        "ATOR",
        "ARTEFATO",
        "OBJETIVO",
        "ATOR_PROCESSO",
        "EVENTO_NEGOCIO",
        "PROCESSO_EVENTO",
        "REGRA_FK_1N",
        "REGRA_FK_NN",
        "REGRA_SEQPAI",
        "REGRA_INFERENCIA",
        "REGRA_ACAO",
        "ARQUITETURE",
        "DEPENDENCIA",
        "ENTITY_SET",
        "BUILD_TASK",
        "BUILD_TASK_TYPE",
        "BUILD_TASK_ELEMENT",
        "PROTOTYPE",
        "TESTE_UNITARIO",
        "REGRA_LOV",
        "UNBOUND_SUMMARY",
        "FLUXO_SAIDA",
        "PROCESSO_OBJETIVO",
        "DB_PRODUCT",
        "BLOCK_RELATIONSHIP",
        "VERSION",
        "ARCHITECTURE_TASK",
        "ORDER_BY_RULE",
        ""
    };

}
