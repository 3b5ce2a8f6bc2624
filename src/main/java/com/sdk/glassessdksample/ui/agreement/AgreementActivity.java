/*
 * Displays one of three fixed HTML texts, a model service agreement, a privacy policy or a
 * smart-glasses FAQ, as styled text under a toolbar with an up button. Callers build the launching
 * intent with newIntent, which stores the text type and the toolbar title as extras. onCreate
 * reads both back, sets the title, and passes the type to getAgreementContent, which chooses one
 * builder method. Each builder joins a constant HTML string and converts it with Html.fromHtml.
 * Only the FAQ depends on the saved language preference, which is read when the screen is created.
 */
package com.sdk.glassessdksample.ui.agreement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.BaseActivity;

/**
 * The screen keeps no state of its own. Everything it shows comes from the launching intent and
 * the language preference, and it is rebuilt in full on every onCreate, including after a
 * configuration change recreates the activity.
 */
public class AgreementActivity extends BaseActivity {
    
    /**
     * The extra keys are private, so newIntent is the only supported way for other classes to
     * supply the type and title. An intent built by hand with different key strings falls back to
     * the defaults in onCreate.
     */
    private static final String EXTRA_AGREEMENT_TYPE = "agreement_type";
    /**
     * The value stored under this key is read only in onCreate. A null or absent value leaves the
     * toolbar with its existing title.
     */
    private static final String EXTRA_TITLE = "title";
    
    /**
     * The text type constants are public so callers can pass them to newIntent. The model
     * agreement is also what onCreate shows when the type extra is missing.
     */
    public static final int TYPE_MODEL_AGREEMENT = 1;
    /**
     * Any value other than 2 or 3 selects the model agreement in getAgreementContent. Adding a new
     * type therefore needs a new branch there, or it will silently show the model agreement.
     */
    public static final int TYPE_PRIVACY_AGREEMENT = 2;

    /**
     * This is the only type whose content changes with the saved language preference.
     */
    public static final int TYPE_FAQ = 3;
    
    /**
     * The type and the title are stored together, so a caller cannot set one without the other.
     * Passing a null title is allowed: onCreate then keeps the default toolbar title.
     */
    public static Intent newIntent(Context context, int type, String title) {
        Intent intent = new Intent(context, AgreementActivity.class);
        // The value is stored as an int extra and must be read back with getIntExtra. Reading it
        // with another type would return the default instead.
        intent.putExtra(EXTRA_AGREEMENT_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate must run first so the activity and its base-class setup exist
        // before the layout is inflated and views are looked up.
        super.onCreate(savedInstanceState);
        // The layout must contain views with the ids toolbar and tvAgreementContent. Both are
        // looked up below without null checks.
        setContentView(R.layout.activity_agreement);
        
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar here. That is why getSupportActionBar is
        // normally non-null on the next line, and why the home button reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        // The null guard skips the up arrow and the title when no action bar is available. Content
        // is still loaded below in that case.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // This replaces the default up indicator with the app's back-arrow drawable. The up
            // button itself is turned on by the line above.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

            // The title is applied only when present. For example, newIntent(ctx, TYPE_FAQ, null)
            // shows the FAQ under whatever title the action bar already had.
            String title = getIntent().getStringExtra(EXTRA_TITLE);
            if (title != null) {
                getSupportActionBar().setTitle(title);
            }
        }
        
        TextView tvContent = findViewById(R.id.tvAgreementContent);
        // With no type extra this defaults to 1, the model agreement. A launch without newIntent
        // therefore still shows content instead of an empty view.
        int agreementType = getIntent().getIntExtra(EXTRA_AGREEMENT_TYPE, TYPE_MODEL_AGREEMENT);
        
        // The HTML is parsed on the main thread each time the screen is created. The privacy and
        // agreement texts are long, so their builders should stay simple string constants.
        tvContent.setText(getAgreementContent(agreementType));
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the action bar gives the up arrow enabled in onCreate.
        // Handling it with finish() returns to whichever screen launched this one instead of
        // starting a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true marks the click as consumed, so the superclass does not handle the
            // home button a second time.
            return true;
        }
        // All other menu items go to the default handling. This screen inflates no menu of its
        // own.
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Dispatches on the integer type. Exact matches select the privacy policy or the FAQ, and
     * every other value, including 1, 0 and negative numbers, falls through to the model
     * agreement.
     */
    private Spanned getAgreementContent(int type) {
        if (type == TYPE_PRIVACY_AGREEMENT) {
            return getPrivacyAgreementContent();
        } else if (type == TYPE_FAQ) {
            return getFAQContent();
        }else {
            return getModelAgreementContent();
        }
    }
    
    /**
     * Only the exact code "en" selects the English FAQ. Every other stored value, including the
     * default "zh" and codes such as "en-US" or "fr", gets the Chinese version.
     */
    private Spanned getFAQContent() {
        // The language is read each time the FAQ is built, not cached. A change saved while this
        // screen is open takes effect only when the activity is created again.
        String language = getCurrentLanguageCode();
        if ("en".equals(language)) {
            return getFAQContentEnglish();
        } else {
            return getFAQContentZh();
        }
    }
    
    /**
     * Reads the private preferences file named language_pref. Whatever saves the user's language
     * choice must use the same file name and the key selected_language, or this always returns the
     * default.
     */
    private String getCurrentLanguageCode() {
        SharedPreferences prefs = getSharedPreferences("language_pref", MODE_PRIVATE);
        // When nothing has been saved yet, the result is "zh", so a first-time user sees the
        // Chinese FAQ.
        return prefs.getString("selected_language", "zh");
    }
    
    /**
     * Returns the model service agreement, which is in Chinese only and is not affected by the
     * language preference. The text uses only bold tags and line breaks, so headings become bold
     * spans and each br becomes one newline.
     */
    private Spanned getModelAgreementContent() {
        String html = "<b>模型服务协议</b><br><br>"
                    + "在使用 示例公司 服务（“本服务”）之前，请认真阅读 示例AI 服务协议。<br>"
                    + "示例AI 服务协议（以下简称“协议”、“服务协议”）将为您介绍在使用本服务时所享有的权利、履行的义务和责任。请您认真阅读、充分理解各条款内容，特别是免除责任、责任限制等影响重大的条款，同时我们已为您以粗体字的形式予以提示。<br>"
                    + "当您使用本服务后，即表示您已阅读、充分理解并同意接受本协议的全部内容，本协议即对您将产生法律约束力。如您不同意部分或全部协议条款的，请您停止使用本服务。<br>"
                    + "本协议由示例公司（“我们”、“示例公司”）与同意本协议的您（“用户”或“您”）签订。您确认如果您是自然人，您应当年满18周岁并具有完全民事行为能力；如果您代表一个公司、组织或其他法律实体（“实体”），您声明并保证您已获得该实体的充分授权，有权代表该实体同意并受本协议约束。除非示例公司另有通知，本协议自您接受之日起生效。您与示例公司在下文中单独提及时会被称作一方，一同提及时会被称作双方。<br><br>"
                    + "<b>1.  服务内容和使用说明</b><br><br>"
                    + "<b>1.  适用人群</b><br>"
                    + "服务主要面向成年人，未成年人可在其监护人同意和指导下使用本服务。<br><br>"
                    + "<b>2.  服务范围</b><br>"
                    + "示例AI 在多格式文件分析、创作辅助和知识库问答等领域的应用，显著提升了工作效率并节省了时间成本，为各行各业提供了强大的支持。该模型能够自动处理不同格式的文件，生成内容摘要、翻译、答疑等功能。通过严格的内容审核、模型监测和数据隐私保护等措施，确保了模型的安全性。 <br><br>"
                    + "<b>3.  适用场合和用途</b><br>"
                    + "不适用关键信息基础设施、自动控制、医疗信息服务、心理咨询等。适用于多格式文件分析、创作辅助、知识库问答：<br>"
                    + "多格式文件分析：无论用户上传的是TXT、PDF、Word、PPT、Excel等文件格式，都能快速生成内容摘要、答疑或深入分析。<br>"
                    + "创作辅助：根据用户提供的网页链接、文件或指令等信息，可以进行梳理大纲、续写文章、创作文案，或完成各类创作任务，如撰写周报、方案等。<br>"
                    + "知识库问答：从结构化或非结构化数据中提取精确答案，满足用户的查询需求。<br><br>"
                    + "<b>4.  模型和算法情况</b><br>"
                    + "示例AI 基于Transformer架构，融合了当前最新的自然语言处理技术，旨在提供更加精准、流畅且高效的文本生成能力。通过大规模预训练数据和多任务学习的支持，模型不仅能够处理多种任务，还具备广泛的跨领域知识处理能力，能够在不同场景下生成高质量的文本输出。<br><br>"
                    + "<b>5.  服务的局限性</b><br>"
                    + "示例AI 在于对特定领域或专业知识的深度理解可能存在一定限制，且对于复杂的上下文关联和语境变化，可能无法始终提供最精确的答案。模型对于某些特定格式或异常文件的处理可能存在一定困难。<br><br>"
                    + "<b>2.  提供服务过程中收集保存个人信息情况</b><br><br>"
                    + "个人信息收集类型：主要根据《中华人民共和国数据安全法》、《互联网信息服务深度合成管理规定》等相关法律法规，要求用户在注册阶段提供基本信息，不收集用户的其他个人信息。并明确告知用户信息收集的目的、方式和范围。<br>"
                    + "个人信息的用途：注册或登录时采用短信验证码方式进行真实性审核，以便进行身份验证。<br>"
                    + "个人信息保存：为防止个人信息泄露，公司对收集到的个人信息进行加密处理，确保数据在传输和存储过程中的安全性，我们将按照本协议（五）及《隐私政策》的规定保存您的个人信息。只有经过授权的人员才能访问存储在系统中的个人信息，且访问行为受到严格的监控和记录。同时，公司每三个月检查个人信息存储的必要性和存储期限，确保及时删除非公司生产经营管理必需的个人信息。<br><br>"
                    + "<b>3.  收集个人信息征得个人同意情况</b><br><br>"
                    + "在用户注册或登录时提示用户必须阅读《 模型服务协议 》和《隐私政策》，并采取强制性手动勾选方式表明用户阅读并已同意《 模型服务协议 》和《隐私政策》，用户同意《 模型服务协议 》和《隐私政策》后，可在登录页面，重复阅读《 模型服务协议 》和《隐私政策》，如用户不同意《 模型服务协议 》和《隐私政策》则不提供任何服务。<br><br>"
                    + "受理处理使用者查阅、复制、更正、补充、删除个人信息请求的情况<br>"
                    + "您可以通过以下方式访问及管理您的信息：<br>"
                    + "查询、复制、更正和补充您的信息<br>"
                    + "您有权查询、复制、更正或补充您的信息。您可以通过以下方式进行：<br>"
                    + "发送电子邮件： help@support.example<br>"
                    + "删除您的信息<br>"
                    + "您可以通过“（一）查询、复制、更正和补充您的信息”中列明的方式删除您的个人信息。<br>"
                    + "当您或我们协助您删除相关信息后，因为适用的法律和安全技术限制，我们可能无法立即从备份系统中删除相应的信息，我们将安全地存储您的个人信息并限制对其的任何进一步的处理，直到备份可以清除或实现匿名化。<br>"
                    + "改变您授权同意的范围<br>"
                    + "您可以通过“（一）查询、复制、更正和补充您的信息”中列明的方式改变或者撤回您授权我们收集和处理您的个人信息的范围：<br>"
                    + "当您收回授权后，我们将不再处理相应的个人信息。但您收回授权的决定，不会影响我们此前基于您的授权而开展的个人信息处理。<br>"
                    + "注销您的账户<br>"
                    + "您通过以下方式申请关闭/注销您的账户：<br>"
                    + "发送电子邮件： help@support.example  <br>"
                    + "在您主动注销账户之后，我们将停止为您提供产品或服务，并根据适用法律的要求删除您的个人信息，或对其进行匿名化处理。<br>"
                    + "响应您的上述请求<br>"
                    + "为保障您的账户安全，您向我们提出上述请求时，我们可能会先要求您验证您的身份（如要求您提供书面请求或其他方式），然后再处理您的请求。<br>"
                    + "对于您提出的请求，将在15个工作日内给予答复。如您不满意我们的答复，还可以直接向我们的个人信息保护负责人( privacy@support.example )发起投诉。<br>"
                    + "对于您合理的请求，我们原则上不收取费用， 但对多次重复、超出合理限度的请求，我们将酌情收取一定费用。对于与您的身份不直接关联的信息、无合理理由重复申请的信息，或者需要过多技术手段（例如，需要开发新系统或从根本上改变现行惯例）、给他人合法权益带来风险或者不切实际的请求，我们可能会予以拒绝。<br>"
                    + "在以下情形中，按照法律法规要求，我们将无法响应您的请求：<br>"
                    + "1、与我们履行法律法规规定的义务相关的；<br>"
                    + "2、与国家安全、国防安全直接相关的；<br>"
                    + "3、与公共安全、公共卫生、重大公共利益直接相关的；<br>"
                    + "4、与刑事犯罪侦查、起诉、审判和执行判决等直接相关的；<br>"
                    + "5、有充分证据表明个人信息主体存在主观恶意或滥用权利的；<br>"
                    + "6、出于维护个人信息主体或其他个人的生命、财产等重大合法权益但又很难得到本人授权同意的；<br>"
                    + "7、响应您的请求将导致您或其他个人、组织的合法权益受到严重损害的；<br>"
                    + "8、涉及商业秘密的。<br><br>"
                    + "<b>4.  图片、视频标识情况</b><br><br>"
                    + "示例AI 仅支持文字内容生成，不涉及生成图片、视频等内容，故无相关标识。<br><br>"
                    + "<b>5.  安全和数据隐私</b><br><br>"
                    + "1.  您的个人数据的处理。<br>"
                    + "您了解并同意，为向您提供 示例AI 服务之必需，我们将处理您的个人信息,如您选择不同意我们处理您的个人信息，将导致我们无法正常为您提供服务。<br><br>"
                    + "2.  收集的个人信息类型及使用目的<br>"
                    + "账号信息：手机号、密码 —— 账号注册、身份识别与验证<br>"
                    + "历史问答：模型输入和输出的文本内容 、问答任务创建时间、内容审核结果 —— 优化模型性能、内容溯源、改善用户体验并为研究分析与业务决策提供依据。<br><br>"
                    + "3.  个人信息存储地<br>"
                    + "您的个人信息将在中华人民共和国境内处理。<br><br>"
                    + "4.  个人信息留存期限<br>"
                    + "1.  用户账号的保存期间为永久。<br>"
                    + "2.  在您主动注销账户后，我们将根据《中华人民共和国个人信息保护法》等相关法律法规，停止为您提供服务，并在合理期限内删除或匿名化处理您的相关个人信息。具体规则请参见《隐私政策》 。<br><br>"
                    + "5.  个人信息共享、委托处理<br>"
                    + "我们不会将您的上述个人信息共享、委托给第三方。<br><br>"
                    + "6.  个人信息跨境传输<br>"
                    + "我们不会将您的上述个人信息传输到中华人民共和国境外。<br><br>"
                    + "<b>6.  我们如何处理未成年人的信息</b><br><br>"
                    + "我们一直非常重视并致力于对未成年人个人信息的保护。 如果您是未成年人，我们建议您和您的父母或其他监护人一起阅读本政策，并在取得您父母或其他监护人的同意后，在您父母或其他监护人的指导下使用我们的服务，以确保您在使用我们的服务和进行交易时的安全。<br><br>"
                    + "<b>7.  API接口服务</b><br><br>"
                    + "示例AI 提供基于RESTful架构的API接口，适合与各种前端应用、移动端或服务端系统集成。通过标准化的HTTP请求，开发者可以轻松访问示例AI的强大功能，实现文本生成、文件分析、创作辅助和知识库问答等多种任务。<br>"
                    + "API接口支持灵活的输入输出格式，用户只需提交原始文本或文件（如TXT、PDF、Word等格式），即可获取模型处理后的结果。接口支持多种功能调用，包括：<br>"
                    + "1.  文本生成：用户提供起始内容或主题，模型能够生成连续流畅的文本段落，适用于创作、报告撰写等任务。<br>"
                    + "2.  文件分析：无论是文本文件、PDF文档，还是表格数据，API都能快速解析并生成摘要、答疑或详细分析。<br>"
                    + "3.  创作辅助：基于用户提供的文档或指令，API能帮助生成大纲、续写文章或撰写创意文案，适用于日常创作需求。<br>"
                    + "4.  知识库问答：支持从结构化和非结构化数据源中提取精准答案，帮助用户快速获得所需的信息。<br>"
                    + "API支持批量处理和高并发请求，适应大规模应用场景，确保高效、稳定的服务体验。开发者只需通过API密钥进行身份认证，便可轻松接入 示例AI 的各项服务。<br><br>"
                    + "<b>8.  投诉举报</b><br><br>"
                    + "如果您发现本服务或本服务“输出内容”不准确、不完整或不真实、侵犯他方合法权益（知识产权）、或者违反相关法律法规、违反本协议、违反商业道德、或任何可能给您或 示例公司 带来负面影响的内容，如您希望我们予以更正，您可以通过反馈邮箱 help@support.example 联系我们提交更正或投诉请求。收到反馈后，我们将尽快审核所涉问题，并在 15 个工作日或法律法规规定的期限内答复您的请求。<br><br>";
        
        // The flag-taking fromHtml overload is available from API level 24. FROM_HTML_MODE_LEGACY
        // puts two newlines between block-level elements, but this markup uses only inline bold
        // and br tags, so spacing comes entirely from the br tags in the string.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
    
    /**
     * Builds the privacy policy in the same way as the model agreement: Chinese only, with no
     * language lookup. Edits to the shared passages, such as the list of eight cases in which
     * requests cannot be answered, must be made in both builders to keep the two texts consistent.
     */
    private Spanned getPrivacyAgreementContent() {
        // Each paragraph ends with br tags rather than p elements, so exactly the number of br
        // tags written decides the spacing between sections, for example two after each heading.
        String html = "<b>隐私政策</b><br><br>"
                    + "以下 政策 详细介绍了 示例公司 （以下简称“我们”）会如何通过 示例公司 API （以下简称“本产品”） 收集、使用、共享、存储和保护您的个人信息以及您可以如何管理您的个人信息，在您开始使用我们的产品和服务前，请您务必先仔细阅读和理解本政策，确保您充分理解和同意后再开始使用。<br><br>"
                    + "<b>1.  提供服务过程中收集保存个人信息情况</b><br><br>"
                    + "个人信息收集类型：主要根据《中华人民共和国数据安全法》、《互联网信息服务深度合成管理规定》等相关法律法规，要求用户在注册阶段提供基本信息，不收集用户的其他个人信息。并明确告知用户信息收集的目的、方式和范围。<br><br>"
                    + "个人信息的用途：注册或登录时采用短信验证码方式进行真实性审核，以便进行身份验证。<br><br>"
                    + "个人信息保存：为防止个人信息泄露，公司对收集到的个人信息进行加密处理，确保数据在传输和存储过程中的安全性，与公司签订《 模型服务 协议》和《隐私协议》的用户，公司业务数据存储时间为永久性。只有经过授权的人员才能访问存储在系统中的个人信息，且访问行为受到严格的监控和记录。同时，公司每三个月检查个人信息存储的必要性和存储期限，确保及时删除非公司生产经营管理必需的个人信息。<br><br>"
                    + "<b>2.  收集个人信息征得个人同意情况</b><br><br>"
                    + "在用户注册或登录时提示用户必须阅读《 模型服务 协议》和《隐私政策》，并采取强制性手动勾选方式表明用户阅读并已同意《 模型服务 协议》和《隐私政策》，用户同意《 模型服务 协议》和《隐私政策》后，可在登录页面，重复阅读《 模型服务 协议》和《隐私政策》，如用户不同意《 模型服务 协议》和《隐私政策》则不提供任何服务。<br><br>"
                    + "<b>受理处理使用者查阅、复制、更正、补充、删除个人信息请求的情况</b><br><br>"
                    + "您可以通过以下方式访问及管理您的信息：<br><br>"
                    + "<b>查询、复制、更正和补充您的信息</b><br>"
                    + "您有权查询、复制、更正或补充您的信息。您可以通过以下方式进行：<br>"
                    + "发送电子邮件：help@support.example<br><br>"
                    + "<b>删除您的信息</b><br>"
                    + "您可以通过“（一）查询、复制、更正和补充您的信息”中列明的方式删除您的个人信息。<br>"
                    + "当您或我们协助您删除相关信息后，因为适用的法律和安全技术限制，我们可能无法立即从备份系统中删除相应的信息，我们将安全地存储您的个人信息并限制对其的任何进一步的处理，直到备份可以清除或实现匿名化。<br><br>"
                    + "<b>改变您授权同意的范围</b><br>"
                    + "您可以通过“（一）查询、复制、更正和补充您的信息”中列明的方式改变或者撤回您授权我们收集和处理您的个人信息的范围：<br>"
                    + "当您收回授权后，我们将不再处理相应的个人信息。但您收回授权的决定，不会影响我们此前基于您的授权而开展的个人信息处理。<br><br>"
                    + "<b>注销您的账户</b><br>"
                    + "您通过以下方式申请关闭/注销您的账户：<br>"
                    + "发送电子邮件：help@support.example <br>"
                    + "在您主动注销账户之后，我们将停止为您提供产品或服务，并根据适用法律的要求删除您的个人信息，或对其进行匿名化处理。<br><br>"
                    + "<b>响应您的上述请求</b><br>"
                    + "为保障您的账户安全，您向我们提出上述请求时，我们可能会先要求您验证您的身份（如要求您提供书面请求或其他方式），然后再处理您的请求。<br>"
                    + "对于您提出的请求，将在15个工作日内给予答复。如您不满意我们的答复，还可以直接向我们的个人信息保护负责人( privacy@support.example )发起投诉。<br>"
                    + "对于您合理的请求，我们原则上不收取费用， 但对多次重复、超出合理限度的请求，我们将酌情收取一定费用。对于与您的身份不直接关联的信息、无合理理由重复申请的信息，或者需要过多技术手段（例如，需要开发新系统或从根本上改变现行惯例）、给他人合法权益带来风险或者不切实际的请求，我们可能会予以拒绝。<br>"
                    + "在以下情形中，按照法律法规要求，我们将无法响应您的请求：<br>"
                    + "1、与我们履行法律法规规定的义务相关的；<br>"
                    + "2、与国家安全、国防安全直接相关的；<br>"
                    + "3、与公共安全、公共卫生、重大公共利益直接相关的；<br>"
                    + "4、与刑事犯罪侦查、起诉、审判和执行判决等直接相关的；<br>"
                    + "5、有充分证据表明个人信息主体存在主观恶意或滥用权利的；<br>"
                    + "6、出于维护个人信息主体或其他个人的生命、财产等重大合法权益但又很难得到本人授权同意的；<br>"
                    + "7、响应您的请求将导致您或其他个人、组织的合法权益受到严重损害的；<br>"
                    + "8、涉及商业秘密的。<br><br>"
                    + "<b>3.  安全和数据隐私</b><br><br>"
                    + "1.  您的个人数据的处理。<br>"
                    + "您了解并同意，为向您提供 示例公司 大模型服务之必需，我们将处理您的个人信息,如您选择不同意我们处理您的个人信息，将导致我们无法正常为您提供服务。<br><br>"
                    + "2.  收集的个人信息类型及使用目的<br>"
                    + "账号信息：手机号、密码 —— 账号注册、身份识别与验证<br>"
                    + "历史问答：模型输入和输出的文本内容 、问答任务创建时间、内容审核结果 —— 优化模型性能、内容溯源、改善用户体验并为研究分析与业务决策提供依据。<br><br>"
                    + "3.  个人信息存储地<br>"
                    + "您的个人信息将在中华人民共和国境内处理。<br><br>"
                    + "4.  个人信息留存期限<br>"
                    + "1.  用户账号的保存期间为永久。<br>"
                    + "2.  在您主动注销账户后，我们将根据《中华人民共和国个人信息保护法》等相关法律法规，停止为您提供服务，并在合理期限内删除或匿名化处理您的相关个人信息。具体规则请参见《隐私政策》。<br><br>"
                    + "5.  个人信息共享、委托处理<br>"
                    + "我们不会将您的上述个人信息共享、委托给第三方。<br><br>"
                    + "6.  个人信息跨境传输<br>"
                    + "我们不会将您的上述个人信息传输到中华人民共和国境外。<br><br>"
                    + "<b>4.  我们如何处理未成年人的信息</b><br><br>"
                    + "我们一直非常重视并致力于对未成年人个人信息的保护。 如果您是未成年人，我们建议您和您的父母或其他监护人一起阅读本协议，并在取得您父母或其他监护人的同意后，在您父母或其他监护人的指导下使用我们的服务，以确保您在使用我们的服务和进行交易时的安全。<br><br>"
                    + "<b>5.  联系我们</b><br><br>"
                    + "如您在使用本产品时对 本 协议有任何问题，可通过发送邮件至  help@support.example与我们联系。收到反馈后，我们将尽快审核所涉问题，并在 15 个工作日或法律法规规定的期限内答复您的请求。<br><br>";
        
        // The conversion uses the same mode as the other builders, so all three text types are
        // styled the same way in the shared text view.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
    
    /**
     * The Chinese FAQ is chosen by getFAQContent for every language code except "en". It must
     * cover the same questions as the English builder, because either one can be shown.
     */
    private Spanned getFAQContentZh() {
        // The questions are bold, and each is followed by two br tags. The answer lines end in one
        // br each, and a final double br separates one entry from the next.
        String html = "<b>智能眼镜常见问题解答</b><br><br>"
                    + "<b>应下载哪个APP？对手机系统有要求吗？</b><br><br>"
                    + "建议下载最新版本的官方APP，以获得完整功能与优化体验。<br>"
                    + "支持Android 9.0或iOS 13.0及以上系统的手机。<br><br>"
                    + "<b>必须连接手机才能使用吗？</b><br><br>"
                    + "智能图像识别、数据同步、文件传输等需通过蓝牙连接手机APP实现。<br>"
                    + "听音乐、语音通话需通过连接手机系统蓝牙实现。<br>"
                    + "基础拍照、录音、录像等功能可脱离手机独立使用。<br><br>"
                    + "<b>蓝牙连接失败？</b><br><br>"
                    + "请确认眼镜处于配对模式（开机后指示灯闪烁）。<br>"
                    + "建议解除手机蓝牙记录中的旧设备连接。<br>"
                    + "重启手机和眼镜再次尝试。<br>"
                    + "可更换另一部手机测试，以判断是眼镜还是手机问题。<br>"
                    + "若仍无法解决，可尝试将眼镜恢复出厂设置。<br><br>"
                    + "<b>蓝牙频繁断开？</b><br><br>"
                    + "尽量在距离手机3米范围内使用。<br>"
                    + "关闭周围可能产生干扰的其他蓝牙设备。<br>"
                    + "检查并更新智能眼镜固件及手机APP至最新版本。<br><br>"
                    + "<b>导入文件时WiFi连接失败？</b><br><br>"
                    + "请确保手机WiFi功能已开启，并能成功连接眼镜发出的WiFi信号。<br>"
                    + "检查眼镜固件与手机APP是否为最新版本。<br>"
                    + "尝试重启眼镜及APP后再次操作。<br><br>"
                    + "<b>支持接电话吗？通话是否私密？</b><br><br>"
                    + "支持蓝牙通话。由于采用开放式扬声器设计，周围人可能听到通话内容，若需保护隐私，建议搭配耳机使用或调低音量。<br><br>"
                    + "<b>使用时没有声音？</b><br><br>"
                    + "请先检查眼镜是否已开机，并成功连接手机。<br>"
                    + "进入手机系统蓝牙设置，确认眼镜已在连接列表中。<br>"
                    + "可尝试解除配对后重新连接设备。<br>"
                    + "如问题依旧，请重启眼镜与手机蓝牙功能，再次尝试连接。<br><br>"
                    + "<b>如何拍照或录像？</b><br><br>"
                    + "您可以在“我的”页面，通过“新手引导”学习具体操作。<br><br>"
                    + "<b>在强光下使用会影响拍摄效果吗？</b><br><br>"
                    + "强光（如正午阳光下）可能导致照片或视频轻微过曝。建议在光线均匀的场景下拍摄以获得更佳效果。<br><br>"
                    + "<b>拍照、录像或录音时会有提示吗？</b><br><br>"
                    + "会有指示灯或声音提示。请务必遵守场所规定。许多会议、影院、音乐厅、健身房及更衣室等区域禁止任何形式的录音录像。即使为个人使用，未经许可的录制也可能违反法律或场所规定。<br><br>"
                    + "<b>拍摄的内容存储在哪里？</b><br><br>"
                    + "照片、视频和录音会先保存在眼镜的本地存储空间中。<br>"
                    + "连接APP后，可将文件传输至手机端保存。<br><br>"
                    + "<b>眼镜本地存储满了怎么办？</b><br><br>"
                    + "建议定期连接APP同步数据。同步完成后：<br>"
                    + "文件将上传至APP，眼镜本地空间会自动清空释放。<br><br>"
                    + "<b>APP界面显示异常（如布局错乱、文字显示不全）怎么办？</b><br><br>"
                    + "调整手机字体大小或屏幕分辨率可能会导致APP界面适配异常，出现如文字显示不全、布局错乱或按钮错位等问题。建议保持系统默认字体大小与分辨率设置。如有异常，可尝试恢复系统默认显示设置，并确保APP更新至最新版本。<br><br>";
        
        // The conversion turns the bold tags into bold spans and the br tags into newlines. No
        // links or images are present, so the text view needs no link movement or image getter.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
    
    /**
     * The English FAQ, shown only when the saved language is exactly "en". It mirrors the Chinese
     * FAQ entry for entry, so any question added or removed in one should be matched in the other.
     */
    private Spanned getFAQContentEnglish() {
        // Quotation marks inside the text are escaped Java quotes, not HTML entities. They appear
        // as plain double quotes after conversion.
        String html = "<b>Smart Glasses FAQ</b><br><br>"
                    + "<b>Which app should I download? Are there any requirements for my phone's operating system?</b><br><br>"
                    + "It is recommended to download the latest version of the official app for the full range of features and an optimized experience.<br>"
                    + "Smart glasses support phones with Android 9.0 or iOS 13.0 and above.<br><br>"
                    + "<b>Is it necessary to connect to a phone to use the glasses?</b><br><br>"
                    + "Functions like smart image recognition, data synchronization, and file transfer require connecting to the phone app via Bluetooth.<br>"
                    + "Listening to music and making voice calls require connecting to the phone's system Bluetooth.<br>"
                    + "Basic functions like taking photos, recording audio, and recording video can be used independently without a phone.<br><br>"
                    + "<b>Bluetooth connection fails?</b><br><br>"
                    + "Please confirm the glasses are in pairing mode (indicator light flashes after powering on).<br>"
                    + "It is recommended to remove the old device connection from your phone's Bluetooth history.<br>"
                    + "Restart both your phone and the glasses and try again.<br>"
                    + "Try testing with another phone to determine if the issue is with the glasses or the original phone.<br>"
                    + "If the problem persists, try resetting the glasses to factory settings.<br><br>"
                    + "<b>Frequent Bluetooth disconnections?</b><br><br>"
                    + "Try to use the glasses within 3 meters of your phone.<br>"
                    + "Turn off other nearby Bluetooth devices that may cause interference.<br>"
                    + "Check and update the smart glasses' firmware and the phone app to the latest versions.<br><br>"
                    + "<b>Wi-Fi connection fails when importing files?</b><br><br>"
                    + "Please ensure your phone's Wi-Fi is turned on and can successfully connect to the Wi-Fi signal emitted by the glasses.<br>"
                    + "Check if the glasses' firmware and the phone app are updated to the latest versions.<br>"
                    + "Try restarting the glasses and the app, then attempt the operation again.<br><br>"
                    + "<b>Do the glasses support answering calls? Is the call private?</b><br><br>"
                    + "They support Bluetooth calls. However, due to the open speaker design, people nearby might hear the conversation. If privacy is needed, it is recommended to use earphones or lower the volume.<br><br>"
                    + "<b>No sound during use?</b><br><br>"
                    + "First, check if the glasses are powered on and successfully connected to your phone.<br>"
                    + "Go to your phone's system Bluetooth settings and confirm the glasses are listed as connected.<br>"
                    + "Try unpairing and then re-pairing the device.<br>"
                    + "If the issue continues, restart the Bluetooth function on both the glasses and your phone, then try connecting again.<br><br>"
                    + "<b>How to take photos or record videos?</b><br><br>"
                    + "You can learn the specific operations via the \"Beginner's Guide\" in the \"My\" section of the app.<br><br>"
                    + "<b>Will using the glasses in strong light affect the shooting results?</b><br><br>"
                    + "Strong light (e.g., direct midday sunlight) may cause slight overexposure in photos or videos. It is recommended to shoot in evenly lit scenes for better results.<br><br>"
                    + "<b>Is there any indication when taking photos, recording videos, or recording audio?</b><br><br>"
                    + "There will be an indicator light or sound prompt. Please be sure to comply with venue regulations. Recording of any kind is prohibited in many areas such as meeting rooms, cinemas, concert halls, gyms, and locker rooms. Even for personal use, recording without permission may violate laws or venue rules.<br><br>"
                    + "<b>Where is the captured content stored?</b><br><br>"
                    + "Photos, videos, and audio recordings are first saved in the glasses' local storage.<br>"
                    + "After connecting to the app, files can be transferred to your phone for saving.<br><br>"
                    + "<b>What to do if the glasses' local storage is full?</b><br><br>"
                    + "It is recommended to regularly sync data by connecting to the app. After syncing is complete:<br>"
                    + "Files will be uploaded to the app, and the local storage on the glasses will be automatically cleared and freed up.<br><br>"
                    + "<b>What to do if the APP interface displays abnormally (e.g., cluttered layout, incomplete text display)?</b><br><br>"
                    + "Adjusting your phone's font size or screen resolution may cause abnormal adaptation of the APP interface, resulting in issues such as incomplete text display, cluttered layout, or button misalignment. It is recommended to keep the system's default font size and resolution settings. If abnormalities occur, try restoring the default display settings and ensure the APP is updated to the latest version.<br><br>";
        
        // The same legacy-mode conversion as the other builders. Switching modes here alone would
        // make the English FAQ look different from the other texts.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
